/*
 * Wraps a native audio/video recorder and accompaniment player: almost every operation is a thin
 * Java method forwarding to a native call, and results come back as asynchronous events. create()
 * loads the native library and marks the controller usable; a controller built directly through
 * the constructor keeps mLibraryLoadSuccess false, so start, stop, pause, resume and prepareAsync
 * do nothing. The constructor hands native code a WeakReference to itself, and native code reports
 * events through postEventFromNative. Those events are queued on an EventHandler and dispatched to
 * the registered listeners on that handler's looper thread. A typical recording sets recordType,
 * calls a setRecordPath overload, calls prepareAsync, and starts on the prepared event.
 */
package com.zaltatro.common.player.kugouplayer;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import util.text.builder.log.StringBuilders;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

import java.lang.ref.WeakReference;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Also acts as the render callback that CameraView receives in initRecordVideo, so camera frames
 * and display settings reach the native recorder through the overridden RenderInterface methods
 * below.
 */
public class RecordController implements CameraRender.RenderInterface {
  public static final int KPLAYER_FORMAT_M4A_1TRACK = 7;
  public static final int SPEED_FOUR_TIMES = 4;
  public static final int V_PROFILE_BASELINE = 0;
  public static final int V_PROFILE_HIGH = 3;
  public static final int V_PROFILE_MAIN = 2;
  public static final int V_PROFILE_NONE = 1;
  public static final String TAG = "KugouPlayer";
  public static final int VALUE_NO_INIT = -1414090574;
  public static final int KPLAYER_INFO_RECORD_HAS_STARTED = 2;
  public static final int KRECORDER_STATUS_IDLE = 0;
  public static final int KRECORDER_STATUS_INITIALIZING = 1;
  public static final int KRECORDER_STATUS_INITIALIZED = 2;
  public static final int KRECORDER_STATUS_PREPARING = 3;
  public static final int KRECORDER_STATUS_PREPARED = 4;
  public static final int KRECORDER_STATUS_RECORDING = 5;
  public static final int KRECORDER_STATUS_PAUSE = 6;
  public static final int KRECORDER_STATUS_ERROR = 7;
  public static final int KRECORDER_STATUS_STOP = 8;
  public static final int KRECORDER_INFO_RECORD_HAS_STARTED = 0;
  public static final int KRECORDER_INFO_RESUMEPARTRECORD_SUCCESS = 1;
  public static final int KRECORDER_INFO_KUQUN_RTMP_BLOCKED = 2;
  public static final int KRECORDER_INFO_ACCOMPANY_COMPLETION = 4;
  public static final int KRECORDER_INFO_ACCOMPANY_PREPARED = 5;
  public static final int KRECORDER_INFO_WRITE_BLOCKED = 6;
  public static final int KRECORDER_INFO_WRITE_UNBLOCKED = 7;
  public static final int KRECORDER_INFO_INNER_PLAYER_BUFFER_START = 8;
  public static final int KRECORDER_INFO_INNER_PLAYER_BUFFER_END = 9;
  public static final int KRECORDER_INFO_RECORDER_COMPLETION = 10;
  public static final int KRECORDER_INFO_WRITE_FRAME_FAILED = 12;
  public static final int KRECORDER_INFO_PUSH_STREAM_SUCCESS = 13;
  public static final int KRECORDER_INFO_PUSH_STREAM_FAILED = 14;
  public static final int KRECORDER_ERROR_WRITE_FRAME = 20;
  public static final int KRECORDER_ERROR_CONNECT_SERVER = 21;
  public static final int KRECORDER_ERROR_INNER_PLAYER_ERROR = 22;
  public static final int KRECORDER_ERROR_INIT_WRITER = 23;
  public static final int KRECORDER_ERROR_CANNOT_WORK = 24;
  public static final int KPLAYER_FORMAT_AUTO = 0;
  public static final int KPLAYER_FORMAT_M4A = 1;
  public static final int KPLAYER_FORMAT_FLV = 2;
  public static final int KPLAYER_FORMAT_WAV = 3;
  public static final int KPLAYER_FORMAT_AMR = 4;
  public static final int KPLAYER_FORMAT_MP4 = 5;
  public static final int KPLAYER_FORMAT_WAV_NORMAL = 6;
  public static final int KPLAYER_FORMAT_PCM = 8;
  public static final int KPLAYER_FORMAT_MP3 = 9;
  public static final int KPLAYER_FORMAT_MKV = 10;
  public static final int KAUDIO_RECORD_TYPE_OPENSL = 0;
  public static final int KAUDIO_RECORD_TYPE_NATIVE = 1;
  public static final int DAFEN_VERSION_OLD = 0;
  public static final int DAFEN_VERSION_NEW = 1;
  public static final int RECORD_CONTEXT_TYPE_KTV_LIVE = 1;
  public static final int RECORD_CONTEXT_TYPE_KTV_LOCAL = 2;
  public static final int RECORD_CONTEXT_TYPE_KTV_KROOM = 3;
  public static final int RECORD_CONTEXT_TYPE_KTV_KING = 4;
  public static final int SPEED_NORMAL = 0;
  public static final int SPEED_QUARTER = 1;
  public static final int SPEED_HALF = 2;
  public static final int SPEED_DOUBLE = 3;
  /**
   * Keys for _setParam, each sent as a 4-byte native-order int from intToByteArray. The value and
   * reply layout depend on the key: key 0 takes a dafen version int, and key 4 takes a null value
   * and replies with an int score.
   */
  public static final int PARAM_T_TYPE_KTV_USE_DAFEN_VERSION = 0;
  public static final int PARAM_T_TYPE_KTV_GET_ORIGIN_SCORE = 4;
  public static final int PARAM_T_TYPE_KTV_GET_DENOISE_SCORE = 6;
  public static final int PARAM_T_TYPE_KTV_ENABLE_DENOISE_SCORE = 7;
  public static final int PARAM_T_TYPE_KTV_GET_DENOISE_LOCAL_SCORE = 8;
  /**
   * Set to true only by create() after the library loads; the lifecycle methods gated on it are
   * no-ops on a controller made with the constructor.
   */
  public boolean mLibraryLoadSuccess = false;
  /**
   * Built in the constructor on the creating thread's looper, or the main looper if there is none.
   * Null means native events are silently dropped.
   */
  public EventHandler mEventHandler = null;
  /**
   * Written only by setHardEarback, so the hard ear-back path records a flag here instead of
   * calling native code.
   */
  public boolean openHardEarback = false;
  /**
   * EventHandler treats 0 as a released native side and discards pending events.
   */
  public long mNativeContext;
  public OnStartRecordListener mOnStartRecordListener;
  public OnPreparedListener mOnPreparedListener;
  public OnCompletionListener mOnCompletionListener;
  public OnErrorListener mOnErrorListener;
  public OnInfoListener mOnInfoListener;
  /**
   * While true, the record-started info event is not passed to mOnStartRecordListener.
   */
  public boolean isStopRecord = false;
  public boolean mHaveSendFailToSrv = false;
  /**
   * Copied into RecordParam.formattype when a setRecordPath overload builds its parameters, and
   * passed as the format to _setRecordPathByStream, so set it before those calls. The default 0
   * equals KPLAYER_FORMAT_AUTO.
   */
  public int recordType = 0;
  /**
   * Chooses between a full stream setup and resumePartRecord in setRecordPathByStream.
   */
  public boolean isFirstStartRecord = true;
  public boolean isLastStopRecord = true;
  /**
   * The three camera fields stay null until initRecordVideo runs; the camera methods below check
   * for null and do nothing until then.
   */
  public CameraView mCameraView = null;
  public CameraHelper mCameraHelper = null;
  public CameraLoader mCameraLoader = null;
  public int mPriviewWidth = 0;
  public int mPriviewHeight = 0;

  @Override
  public void finalize() throws Throwable {
    try {
      this.release();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      super.finalize();
    }

  }

  // Layout: int key length, int value length, key bytes, value bytes; returns the buffer positioned at the value.
  public static ByteBuffer byteArrayToBB(byte[] bytes, int len) {
    ByteBuffer bb = null;
    if (bytes != null) {
      // The lengths are read in the device's native byte order, the same order intToByteArray
      // writes, so both sides of _setParam agree.
      bb = ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder());

      try {
        int keyLength = bb.getInt();
        int valueLength = bb.getInt();
        // The total must match exactly and the value must be at least len bytes. Example: key 4
        // bytes, value 4 bytes, so the array is 16 bytes and len 4 passes; a 15-byte array or a
        // 2-byte value returns null.
        if (keyLength >= 0 && valueLength >= 0 && bytes.length == keyLength + valueLength + 8 && valueLength >= len) {
          if (keyLength > 0) {
            byte[] keybuf = new byte[keyLength];
            // Reading the key only advances the position past it, so the returned buffer starts at
            // the value; the key bytes themselves are discarded.
            bb.get(keybuf);
          }
        } else {
          bb = null;
        }
      } catch (BufferUnderflowException ex) {
        ex.printStackTrace();
        bb = null;
      }
    }

    return bb;
  }

  /**
   * The only factory that enables the lifecycle methods; returns null when the native library
   * cannot be loaded, so callers must check the result.
   */
  public static RecordController create(Context context) {
    if (LibraryManager.loadLibrary()) {
      RecordController controller = new RecordController(context);
      controller.mLibraryLoadSuccess = true;
      // On one device model matched by a substring of Build.MODEL, playback is switched to the
      // AudioTrack-based player right after creation.
      if (Build.MODEL.contains("vivo Y75")) {
        controller.setUseAudioTrackPlayer(true);
      }

      return controller;
    } else {
      Log.e("KugouPlayer", "load library failed!!!");
      return null;
    }
  }

  /**
   * Produces the 4-byte form used for _setParam keys and int values. On a little-endian device, 1
   * becomes bytes 1, 0, 0, 0.
   */
  public static byte[] intToByteArray(int value) {
    ByteBuffer convertBuffer = ByteBuffer.allocate(4);
    convertBuffer.order(ByteOrder.nativeOrder());
    convertBuffer.putInt(value);
    return convertBuffer.array();
  }

  public void setAACCodeSwitch() {
  }

  public void useDafenVersion(int version) {
    // version is DAFEN_VERSION_OLD or DAFEN_VERSION_NEW.
    this._setParam(intToByteArray(PARAM_T_TYPE_KTV_USE_DAFEN_VERSION), intToByteArray(version));
  }

  private native void native_setup(Object weakThis);

  /**
   * Called from native code with the WeakReference given to native_setup. If the controller has
   * been collected or has no handler, the event is dropped; otherwise it is queued, and the
   * listener runs later on the handler's thread, not on the native caller's thread.
   */
  public static void postEventFromNative(Object recordref, int what, int arg1, int arg2) {
    RecordController recorder = (RecordController) ((WeakReference) recordref).get();
    if (recorder != null) {
      if (recorder.mEventHandler != null) {
        Message m = recorder.mEventHandler.obtainMessage(what, arg1, arg2);
        recorder.mEventHandler.sendMessage(m);
      }

    }
  }

  private native byte[] _setParam(byte[] key, byte[] value);

  public native void setEarbackEffectType(int flag);

  /**
   * Generic key/value channel to the native side; build keys with intToByteArray. Replies use the
   * layout byteArrayToBB checks, as getOriginAudioScore shows.
   */
  public byte[] setParam(byte[] byteKey, byte[] byteValue) {
    return this._setParam(byteKey, byteValue);
  }

  private native void setVivoFlag(boolean flag);

  public void setVivoEffect(int effect) {
  }

  public native void _setRecordPath(Object param);

  public native void _setAudioPipe(Object pipe);

  private native void _setPlayVolumeForMixer(int playVolume);

  public native boolean addAudioEffectForMixer(AudioEffect effect, int index);

  public boolean addEffect(AudioEffect effect) {
    return this.addEffect(effect, 0);
  }

  public native boolean addEffect(AudioEffect effect, int index);

  private native void _setRecordVolumeForMixer(int recordVolume);

  public native byte[] getReRecordStartTime(String path, long startMs, long endMs);

  public native void setLyricTimes(int[] times, int count);

  public native void setLiveLocalPath(String path, String accompany, String extra);

  public native void _initOnekeyFix(Object info);

  public native void setOnekeyAsrFunc(long funcPtr, long userData, long extra1, long extra2);

  private native void _setRotation(int degrees, int width, int height);

  private native void _setDisplayRecordVideo(boolean display);

  private native void _setRecodeDisplayArea(int left, int top, int width, int height);

  private native void _changeFilterType(int lastRecordTime, int useFilterId);

  private native void _render(byte[] data, int width, int height);

  private native void _start(boolean flag);

  private native void _stop();

  private native void _pause();

  private native void _resume(boolean flag);

  public native void pausePartRecord();

  public native void resumePartRecord(long startMs, long reserveEndMs, String accompany, boolean flag);

  private native void _release();

  /**
   * Synchronized so that an explicit release and the one from finalize do not enter _release at
   * the same time.
   */
  public synchronized void release() {
    this._release();
  }

  private native void _prepareAsync();

  private native void _prepareAsyncPlay();

  private native void _setDataSource(long source, long startTime, long endTime);

  private native void _setDataSource(String fullPath, long startTime, long endTime);

  public native double getVolumeRatio();

  public native void setVolumeRatio(double ratio);

  public native void setRecordContextType(int type);

  public native void setIsBlueToothSpeaker(int isBluetooth);

  public native int getAudioScore();

  public native void initGetScore(int[] pitchData, int count, int type);

  public native int getTureSingJudge();

  public native int immediatelyDisplay();

  public native void setVivoHardwareEarbackFlag(boolean flag);

  public native void setWhichAACDecoder(int decoder);

  public native void setUseSample(int sampleRate);

  public native void setSmartAccompany(boolean enable);

  public native void setUseAudioTrackPlayer(boolean use);

  public native void setMicMute(boolean mute);

  public native void setMusicVolumeForKuqunRtmp(int musicVolume, int voiceVolume);

  public native void enableExtendAudioTrack(boolean enable);

  public native boolean isExtendAudioTrackEnabled();

  public native void _setRecordPath(String recordPath, long startMs, long endMs, long reserveEndMs, String accompany, int headsetMode, int audioformat, String accompany2);

  public native void enableScoring(boolean enable);

  public native void setPlaySpeed(int speed);

  private native void _seekToPlay(long timeMS);

  private native void _seekToPlayNoFlush(long timeMS);

  public native void _setRecordPathByStream(long startMs, long reserveEndMs, long endMs, long startRecordMs, String accompany, int headsetMode, int formatType, String accompany2);

  private native void _setRecordPath(int bgPlayMode, int physicalVolume, String musicPath, int musicAudioEffect, Object filterInfoObject);

  public native void sendMetaDataForRtmp(String metadata);

  public native void setAccompanyForRtmp(String acc);

  public native void setDenoisyType(int type);

  public native void setRealPause(boolean withAcc, boolean needFlush);

  public void setRecordByZEGO(int sampleRate, int channels) {
    this.setRecordByZEGO(sampleRate, channels, false, false);
  }

  public native void setRecordByZEGO(int sampleRate, int channels, boolean firstFlag, boolean secondFlag);

  public native byte[] writeZegoRecordData(byte[] data, int length);

  public native int writeZegoRecordData2(byte[] data, int length, int sampleRate, int channels);

  private native int _getStatusPlay();

  private native void _startPlay();

  private native void _stopPlay();

  private native void _pausePlay();

  private native void _resumePlay();

  private native void _zegoFlush();

  public native int getStatus();

  public native float getRecordVolumeRate();

  public native float getPlayVolumeRate();

  public native void setEarBack(boolean action);

  public native void setOEMEarBack(int mono);

  public native void setHeadsetMode(int headsetMode);

  public native void setEarBackVolume(int ear_back_volume);

  /**
   * After resuming, the caller's thread sleeps 200 ms, so calling this on the main thread blocks
   * it; an interrupt during the sleep is printed and ignored.
   */
  public void resume() {
    if (this.mLibraryLoadSuccess) {
      this._resume(false);
      try {
        Thread.sleep(200L);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public native void setCanUseAAC(int canUseAAC);

  public native void setLowLatancyInfo(int sampleRate, int fpb);

  public native void setVolumeUpExtra(int back_volume);

  public native void setVoiceMusicAlign(int time);

  public native void setVoiceMusicAlignLocal(int time);

  public native void startSaveToLocal(String recordPath);

  public native void stopSaveToLocal();

  public native void setVolume(int volume);

  public native void playEffectFile(String path);

  public native void setComment(String comment);

  public native int getAudioTrackCount();

  public native void rePushStream(String url);

  public void setRecordPath(int bgPlayMode, int physicalVolume, String musicPath, int musicAudioEffect, Object filterInfoObject) {
    this._setRecordPath(bgPlayMode, physicalVolume, musicPath, musicAudioEffect, filterInfoObject);
  }

  /**
   * The handler is created before native_setup, so any event native code posts during setup
   * already finds mEventHandler set.
   */
  public RecordController(Context context) {
    Looper looper;
    if ((looper = Looper.myLooper()) != null) {
      this.mEventHandler = new RecordController.EventHandler(this, looper);
    } else if ((looper = Looper.getMainLooper()) != null) {
      this.mEventHandler = new RecordController.EventHandler(this, looper);
    } else {
      this.mEventHandler = null;
    }

    // Native code holds only a weak reference, so the controller can still be collected and
    // finalized.
    this.native_setup(new WeakReference(this));
    this.setVivoHardwareEarbackFlag(false);
  }

  public void setOnCompletionListener(OnCompletionListener listener) {
    this.mOnCompletionListener = listener;
  }

  public void setOnErrorListener(OnErrorListener listener) {
    this.mOnErrorListener = listener;
  }

  public void setOnInfoListener(OnInfoListener listener) {
    this.mOnInfoListener = listener;
  }

  public void setOnPreparedListener(OnPreparedListener listener) {
    this.mOnPreparedListener = listener;
  }

  public void setOnStartRecordListener(OnStartRecordListener listener) {
    this.mOnStartRecordListener = listener;
  }

  public void setRecordVolumeForMixer(int recordVolume) {
    this._setRecordVolumeForMixer(recordVolume);
  }

  public void setPlayVolumeForMixer(int playVolume) {
    this._setPlayVolumeForMixer(playVolume);
  }

  public void setAudioSender(AudioPipe pipe) {
    this._setAudioPipe(pipe);
  }

  /**
   * Playback preparation starts at once after the source is set; completion arrives as a prepared
   * event.
   */
  public void setDataSource(String fullPath, long start_time, long end_time) {
    this._setDataSource(fullPath, start_time, end_time);
    this.prepareAsyncPlay();
  }

  public void prepareAsyncPlay() {
    this._prepareAsyncPlay();
  }

  public void setRecordType(int recordType) {
    this.recordType = recordType;
  }

  public void initOnekeyFix(RecordController.OnekeyFixInfo param) {
    this._initOnekeyFix(param);
  }

  /**
   * Completion is reported by a prepared event; if no OnPreparedListener is set, the event handler
   * calls start() itself.
   */
  public void prepareAsync() {
    if (this.mLibraryLoadSuccess) {
      this._prepareAsync();
    }

  }

  public void setEarBackVolumn(int volumn, boolean isUseSoftEarback) {
    if (isUseSoftEarback) {
      // Map the 0..100 volume to the native ear-back dB range
      int volDB = volumn * 10 / 100 - 5;
      // Integer division: 50 gives 0, 100 gives 5, 0 gives -5, and 15 gives -4 because 150 / 100
      // is 1.
      this.setEarBackVolume(volDB);
    } else {
      this.setHardEarbackVolumn(volumn);
    }

  }

  /**
   * The soft path goes to the native ear-back switch; the hard path only stores the flag in
   * openHardEarback.
   */
  public void setEarBack(boolean isEarBack, boolean isSoftEarback) {
    if (isSoftEarback) {
      this.setEarBack(isEarBack);
    } else {
      this.setHardEarback(isEarBack);
    }

  }

  public void setHardEarback(boolean flag) {
    this.openHardEarback = flag;
  }

  public void setHardEarbackVolumn(int enbackVolumn) {
  }

  /**
   * Passes false to the native start, the same flag resume uses.
   */
  public void start() {
    if (this.mLibraryLoadSuccess) {
      this._start(false);
    }

  }

  public void stop() {
    if (this.mLibraryLoadSuccess) {
      this._stop();
    }

  }

  public native void setEndTime(long endTime);

  public void pause() {
    if (this.mLibraryLoadSuccess) {
      this._pause();
    }

  }

  @Override
  public void changeFilterType(int lastRecordTime, int useFilterId) {
    this._changeFilterType(lastRecordTime, useFilterId);
  }

  @Override
  public void render(byte[] data, int width, int height) {
    this._render(data, width, height);
  }

  @Override
  public void setDisplayRecordVideo(boolean display) {
    this._setDisplayRecordVideo(display);
  }

  @Override
  public void setRecodeDisplayArea(int left, int top, int width, int height) {
    this._setRecodeDisplayArea(left, top, width, height);
  }

  @Override
  public void setRotation(int degrees, int width, int height) {
    this._setRotation(degrees, width, height);
  }

  /**
   * Unlike stop(), this calls the native stop even when the library-load flag is false.
   */
  public void stopRecordVideo() {
    this._stop();
  }

  public native long getDuration();

  public native long getCurrentPosition();

  public int getStatusPlay() {
    return this._getStatusPlay();
  }

  public void startPlay() {
    this._startPlay();
  }

  public void stopPlay() {
    this._stopPlay();
  }

  public void pausePlay() {
    this._pausePlay();
  }

  public void resumePlay() {
    this._resumePlay();
  }

  public void seekToPlay(long timeMS) {
    this._seekToPlay(timeMS);
  }

  public void seekToPlayNoFlush(long timeMS) {
    this._seekToPlayNoFlush(timeMS);
  }

  public native long getLastPlayPosition();

  public void zegoFlush() {
    this._zegoFlush();
  }

  /**
   * Sends key 4 with a null value and needs a reply of at least 4 value bytes. Example: a 12-byte
   * reply with key length 0 and value length 4 yields the int in its last 4 bytes.
   */
  public int getOriginAudioScore() {
    // A null, malformed or too-short reply returns 0, which a caller cannot tell apart from a real
    // score of 0.
    byte[] outBytes = this._setParam(intToByteArray(PARAM_T_TYPE_KTV_GET_ORIGIN_SCORE), null);
    ByteBuffer outBuffer = byteArrayToBB(outBytes, 4);
    if (outBuffer != null) {
      try {
        return outBuffer.getInt();
      } catch (BufferUnderflowException e) {
        e.printStackTrace();
      }
    }

    return 0;
  }

  /**
   * GL-surface variant, which passes true to CameraView. Prefers the front camera and falls back
   * to camera 0 when hasFrontCamera reports -1; the preview size must be set on the loader before
   * setUpCamera.
   */
  public void initRecordVideo(Activity activity, GLSurfaceView glSurfaceView, int cameraPriviewWidth, int cameraPriviewHeight) {
    this.mCameraView = new CameraView(activity, this, true);
    this.mCameraView.setGLSurfaceView(glSurfaceView);

    this.mCameraHelper = new CameraHelper(activity);
    int cameraId = this.mCameraHelper.hasFrontCamera();
    if (cameraId == -1) {
      cameraId = 0;
    }

    this.mPriviewWidth = cameraPriviewWidth;
    this.mPriviewHeight = cameraPriviewHeight;
    this.mCameraLoader = new CameraLoader(cameraId, activity, this.mCameraHelper, this.mCameraView);
    this.mCameraLoader.setPreviewSize(cameraPriviewWidth, cameraPriviewHeight);
    this.mCameraLoader.setUpCamera();
  }

  /**
   * Plain-SurfaceView variant of the same setup, passing false to CameraView.
   */
  public void initRecordVideo(Activity activity, SurfaceView surfaceView, int cameraPriviewWidth, int cameraPriviewHeight) {
    this.mCameraView = new CameraView(activity, this, false);
    this.mCameraView.setSurfaceView(surfaceView);

    this.mCameraHelper = new CameraHelper(activity);
    int cameraId = this.mCameraHelper.hasFrontCamera();
    if (cameraId == -1) {
      cameraId = 0;
    }

    this.mPriviewWidth = cameraPriviewWidth;
    this.mPriviewHeight = cameraPriviewHeight;
    this.mCameraLoader = new CameraLoader(cameraId, activity, this.mCameraHelper, this.mCameraView);
    this.mCameraLoader.setPreviewSize(cameraPriviewWidth, cameraPriviewHeight);
    this.mCameraLoader.setUpCamera();
  }

  /**
   * Rendering is paused before the camera is released. The fields are not cleared, so a later
   * startPreview still calls into the same objects.
   */
  public void releaseCameraResources() {
    if (this.mCameraView != null) {
      this.mCameraView.pauseRender();
    }

    if (this.mCameraLoader != null) {
      this.mCameraLoader.releaseCamera();
    }

  }

  /**
   * Does nothing until an initRecordVideo overload has created both the view and the loader.
   */
  public void startPreview() {
    if (this.mCameraView != null && this.mCameraLoader != null) {
      this.mCameraView.requestRender();

      this.mCameraLoader.startPreview();
    }

  }

  public void switchCamera() {
    if (this.mCameraLoader != null) {
      this.mCameraLoader.switchCamera();
    }

  }

  /**
   * Anything other than a RecordParam, null included, is ignored without error.
   */
  public void setRecordPath(Object param) {
    RecordController.RecordParam temp = null;
    if (param != null && param instanceof RecordController.RecordParam) {
      temp = (RecordController.RecordParam) param;
    }

    if (temp != null) {
      this._setRecordPath(temp);
    }

  }

  /**
   * The first call does the full stream setup with recordType as the format. Later calls resume a
   * part recording using only startMs, reserveEndMs and accompany, passing false as the flag. The
   * native setup takes its time arguments in a different order from this method's parameter list.
   */
  public void setRecordPathByStream(long startRecordMs, long startMs, long endMs, String accompany, int headsetMode, long reserveEndMs, String accompany2) {
    if (this.isFirstStartRecord) {
      this._setRecordPathByStream(startRecordMs, startMs, reserveEndMs, endMs, accompany, headsetMode, this.recordType, accompany2);
    } else {
      this.resumePartRecord(startMs, reserveEndMs, accompany, false);
    }

  }

  /**
   * Example chain: setRecordPath("out.m4a") becomes (null, "out.m4a", 0), then (null, 0, 0,
   * "out.m4a", 0, 0), then the full overload with accompany2 "", giving a RecordParam with
   * needDenoise false.
   */
  public void setRecordPath(String destPath) {
    this.setRecordPath(null, destPath, 0);
  }

  public void setRecordPath(String destPath, int needDenoise) {
    this.setRecordPath(null, destPath, needDenoise);
  }

  public void setRecordPath(String accompany, String destPath) {
    this.setRecordPath(accompany, 0L, 0L, destPath, 0, 0L);
  }

  public void setRecordPath(String accompany, String destPath, int needDenoise) {
    this.setRecordPath(accompany, 0L, 0L, destPath, needDenoise, 0L);
  }

  /**
   * The context type is sent to native code before the path, so it is in place when the recording
   * parameters arrive.
   */
  public void setRecordPath(String destPath, int needDenoise, int type) {
    this.setRecordContextType(type);
    this.setRecordPath(null, destPath, needDenoise);
  }

  public void setRecordPath(String accompany, long streambaseAccompany, long startMs, String destPath, int needDenoise, long startRecordMs) {
    this.setRecordPath(accompany, streambaseAccompany, startMs, destPath, needDenoise, startRecordMs, "");
  }

  /**
   * Every overload ends here. needDenoise maps 0 to false and any other value to true, replacing
   * RecordParam's default of true, and formattype takes recordType as it is at this moment.
   */
  public void setRecordPath(String accompany, long streambaseAccompany, long startMs, String destPath, int needDenoise, long startRecordMs, String accompany2) {
    RecordController.RecordParam param = new RecordController.RecordParam();
    param.formattype = this.recordType;
    param.accompany = accompany;
    param.streambaseAccompany = streambaseAccompany;
    param.startMs = startMs;
    param.destpath = destPath;
    param.needDenoise = needDenoise != 0;
    param.startRecordMs = startRecordMs;
    param.accompany2 = accompany2;
    this.setRecordPath(param);
  }

  /**
   * An inner class: mRecordController and the outer instance are the same object, since the
   * constructor passes this.
   */
  public class EventHandler extends Handler {
    public static final int KRECORDER_PREPARED = 1;
    public static final int KRECORDER_COMPLETION = 2;
    public static final int KRECORDER_ERROR = 3;
    public static final int KRECORDER_INFO = 4;
    public RecordController mRecordController;

    public EventHandler(RecordController c, Looper looper) {
      super(looper);
      this.mRecordController = c;
    }

    @Override
    public void handleMessage(Message msg) {
      // Events still queued after the native side is gone are logged and discarded instead of
      // dispatched.
      if (this.mRecordController.mNativeContext == 0L) {
        Log.w("KugouPlayer", "player went away with unhandled events");
      } else {
        StringBuilder builder = new StringBuilder();
        builder.append("KugouPlayer msg.what = ");
        builder.append(msg.what);
        builder.append(", msg.arg1 = ");
        builder.append(msg.arg1);
        builder.append(", msg.arg2 = ");
        StringBuilders.logValue(builder, msg.arg2, "RecordController");
        switch (msg.what) {
          // With no prepared listener, recording starts automatically; a listener that wants to
          // record must call start itself.
          case KRECORDER_PREPARED:
            if (RecordController.this.mOnPreparedListener != null) {
              RecordController.this.mOnPreparedListener.onPrepared(this.mRecordController);
            } else {
              RecordController.this.start();
            }

            return;
          // With no completion listener, the controller stops itself.
          case KRECORDER_COMPLETION:
            if (RecordController.this.mOnCompletionListener != null) {
              RecordController.this.mOnCompletionListener.onCompletion(this.mRecordController);
            } else {
              RecordController.this.stop();
            }

            return;
          // The native recorder is stopped before the error listener is told, whether or not a
          // listener is set; arg2 is logged in hex.
          case KRECORDER_ERROR:
            Log.e("KugouPlayer", "Error (" + msg.arg1 + "," + Integer.toHexString(msg.arg2) + ")");
            RecordController.this._stop();
            if (RecordController.this.mOnErrorListener != null) {
              RecordController.this.mOnErrorListener.onError(this.mRecordController, msg.arg1, msg.arg2);
            }

            return;
          case KRECORDER_INFO:
            Log.w("KugouPlayer", "Info (" + msg.arg1 + "," + Integer.toHexString(msg.arg2) + ")");
            // KRECORDER_INFO_RECORD_HAS_STARTED goes only to the start-record listener and is
            // suppressed while isStopRecord is set. Every other info code goes to the info listener.
            if (msg.arg1 == KRECORDER_INFO_RECORD_HAS_STARTED) {
              if (!RecordController.this.isStopRecord && RecordController.this.mOnStartRecordListener != null) {
                RecordController.this.mOnStartRecordListener.onStartRecord(this.mRecordController);
              }
            } else if (RecordController.this.mOnInfoListener != null) {
              RecordController.this.mOnInfoListener.onInfo(this.mRecordController, msg.arg1, msg.arg2);
            }

            return;
          default:
            StringBuilders.logValueError(new StringBuilder().append("Unknown message type "), msg.what, "KugouPlayer");
        }
      }
    }
  }

  /**
   * Passed whole to the native _setRecordPath(Object); the setRecordPath overloads fill only some
   * fields, so the rest keep the defaults below.
   */
  public static class RecordParam {
    public int formattype = 0;
    public int recordtype = 0;
    public String destpath;
    public String accompany = null;
    public long streambaseAccompany = 0L;
    public long startMs = 0L;
    public long endMs = 0L;
    public long startRecordMs = 0L;
    public String accompany2 = null;
    /**
     * Lists of Interval time ranges in milliseconds, left null unless the caller fills them.
     */
    public List<Interval> accompany2MuteIntervals;
    public List<Interval> recordMuteIntervals;
    /**
     * VALUE_NO_INIT marks the volume as unset. recordChannels uses the same marker.
     */
    public int recordVolumeDB = VALUE_NO_INIT;
    public boolean needDenoise = true;
    public int recordChannels = VALUE_NO_INIT;

    public RecordParam() {
    }
  }

  /**
   * v_profile defaults to 0, which equals V_PROFILE_BASELINE; v_crf starts at -1 and v_fps and
   * v_bit_rate at 0.
   */
  public static class VideoRecordParam {
    public int v_bit_rate = 0;
    public boolean v_cut_pic_to_fill_target = true;
    public int v_profile = 0;
    public int v_fps = 0;
    public int v_crf = -1;
    public boolean r_record_audio = true;
    public String accompany = null;
    public long startMs = 0L;
    public long endMs = 0L;
    public boolean v_use_open_gl = false;

    public VideoRecordParam() {
    }
  }

  /**
   * Holds the four file paths that initOnekeyFix passes to native code as one object.
   */
  public static class OnekeyFixInfo {
    public String fstPath;
    public String wordPath;
    public String featurePath;
    public String configPath;

    public OnekeyFixInfo() {
    }
  }

  /**
   * One time range in milliseconds, as used by the RecordParam mute lists.
   */
  public static class Interval {
    public long startMs;
    public long endMs;

    public Interval() {
    }
  }

  /**
   * This and the other listener callbacks run on the EventHandler's looper thread, which is the
   * thread that created the controller or else the main thread.
   */
  public interface OnInfoListener {
    void onInfo(RecordController controller, int what, int extra);
  }

  /**
   * what and extra are the two ints native code posted; the controller has already stopped
   * recording when this is called.
   */
  public interface OnErrorListener {
    void onError(RecordController controller, int what, int extra);
  }

  public interface OnCompletionListener {
    void onCompletion(RecordController controller);
  }

  /**
   * Called only for the record-started info event, and only while isStopRecord is false.
   */
  public interface OnStartRecordListener {
    void onStartRecord(RecordController controller);
  }

  /**
   * Setting this listener replaces the automatic start on the prepared event.
   */
  public interface OnPreparedListener {
    void onPrepared(RecordController controller);
  }
}
