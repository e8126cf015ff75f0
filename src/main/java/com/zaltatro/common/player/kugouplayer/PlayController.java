package com.zaltatro.common.player.kugouplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Plays a file or URL through the native player, with effects, volume and speed, and converts a
 * file into another one (startConvert). Native events arrive through postEventFromNative and reach
 * the listeners on the looper the controller was created on. The status is kept here, from the
 * calls made and the events received.
 */
public class PlayController {
  public static final String TAG = "KugouPlayer";
  public static final int KPLAYER_STATUS_IDLE = 0;
  public static final int KPLAYER_STATUS_INITIALIZED = 2;
  public static final int KPLAYER_STATUS_PREPARING = 3;
  public static final int KPLAYER_STATUS_PREPARED = 4;
  public static final int KPLAYER_STATUS_PLAYING = 5;
  public static final int KPLAYER_STATUS_PAUSE = 6;
  public static final int KPLAYER_STATUS_STOP = 8;
  public boolean mLibraryLoadSuccess = false;
  public EventHandler mEventHandler = null;
  public long mNativeContext;
  public volatile int mStatus = KPLAYER_STATUS_IDLE;
  public OnPreparedListener mOnPreparedListener;
  public OnCompletionListener mOnCompletionListener;
  public OnErrorListener mOnErrorListener;

  /**
   * Never returns null, as callers keep the player in non-null fields. When the native library
   * fails to load, the calls that drive the player do nothing and the status stays idle.
   */
  public static PlayController create() {
    PlayController controller = new PlayController(LibraryManager.loadLibrary());
    if (!controller.mLibraryLoadSuccess) {
      Log.e(TAG, "load library failed!!!");
    }
    return controller;
  }

  private PlayController(boolean libraryLoadSuccess) {
    Looper looper;
    // Listeners are called on the creating thread's looper, or on the main looper.
    if ((looper = Looper.myLooper()) != null) {
      this.mEventHandler = new EventHandler(this, looper);
    } else if ((looper = Looper.getMainLooper()) != null) {
      this.mEventHandler = new EventHandler(this, looper);
    }
    this.mLibraryLoadSuccess = libraryLoadSuccess;
    if (libraryLoadSuccess) {
      this.native_setup(new WeakReference<PlayController>(this));
    }
  }

  /**
   * Entry point for native callbacks; ref is the WeakReference handed to native_setup.
   */
  public static void postEventFromNative(Object ref, int what, int arg1, int arg2) {
    PlayController player = (PlayController) ((WeakReference<?>) ref).get();
    if (player != null && player.mEventHandler != null) {
      player.mEventHandler.sendMessage(player.mEventHandler.obtainMessage(what, arg1, arg2));
    }
  }

  public void setOnPreparedListener(OnPreparedListener listener) {
    this.mOnPreparedListener = listener;
  }

  public void setOnCompletionListener(OnCompletionListener listener) {
    this.mOnCompletionListener = listener;
  }

  public void setOnErrorListener(OnErrorListener listener) {
    this.mOnErrorListener = listener;
  }

  public void setDataSource(String path) {
    this.setDataSource(path, null);
  }

  public void setDataSource(String path, AudioTypeInfo audioTypeInfo) {
    if (this.mLibraryLoadSuccess) {
      this._setDataSource(path, audioTypeInfo);
      this.mStatus = KPLAYER_STATUS_INITIALIZED;
    }
  }

  /**
   * Blocks until the source is prepared.
   */
  public void prepare() {
    if (this.mLibraryLoadSuccess) {
      this.mStatus = KPLAYER_STATUS_PREPARING;
      this._prepare();
      this.mStatus = KPLAYER_STATUS_PREPARED;
    }
  }

  /**
   * Returns at once; the prepared event (or an error) follows.
   */
  public void prepareAsync() {
    if (this.mLibraryLoadSuccess) {
      this.mStatus = KPLAYER_STATUS_PREPARING;
      this._prepareAsync();
    }
  }

  /**
   * Plays from prepared, paused or playing. In any other state the call is ignored: a stopped
   * player is prepared again first.
   */
  public void start() {
    if (this.mLibraryLoadSuccess && (this.mStatus == KPLAYER_STATUS_PREPARED
        || this.mStatus == KPLAYER_STATUS_PAUSE || this.mStatus == KPLAYER_STATUS_PLAYING)) {
      this._start();
      this.mStatus = KPLAYER_STATUS_PLAYING;
    }
  }

  public void pause() {
    if (this.mLibraryLoadSuccess && this.mStatus == KPLAYER_STATUS_PLAYING) {
      this._pause();
      this.mStatus = KPLAYER_STATUS_PAUSE;
    }
  }

  public void stop() {
    if (this.mLibraryLoadSuccess) {
      this._stop();
      this.mStatus = KPLAYER_STATUS_STOP;
    }
  }

  public void release() {
    if (this.mLibraryLoadSuccess) {
      this._release();
      this.mStatus = KPLAYER_STATUS_IDLE;
    }
  }

  public void seekTo(long timeMs) {
    if (this.mLibraryLoadSuccess) {
      this._seekTo(timeMs);
    }
  }

  public int getStatus() {
    return this.mStatus;
  }

  public boolean isPlaying() {
    return this.mStatus == KPLAYER_STATUS_PLAYING;
  }

  public boolean addEffect(AudioEffect effect) {
    return this.addEffect(effect, 0);
  }

  public void startConvert(String src, String dst) {
    this.startConvert(src, dst, RecordController.KPLAYER_FORMAT_AUTO);
  }

  /**
   * format is one of RecordController's KPLAYER_FORMAT_* values. Conversion runs like playback:
   * prepared, then started (by the prepared listener, or here when none is set), then completion.
   */
  public void startConvert(String src, String dst, int format) {
    if (this.mLibraryLoadSuccess) {
      this.mStatus = KPLAYER_STATUS_PREPARING;
      this._startConvert(src, dst, format);
    }
  }

  public void startConvert(ConvertParam param) {
    if (this.mLibraryLoadSuccess) {
      this.mStatus = KPLAYER_STATUS_PREPARING;
      this._startConvertByParam(param);
    }
  }

  public void startConvertAnimalese(ConvertParam param) {
    if (this.mLibraryLoadSuccess) {
      this.mStatus = KPLAYER_STATUS_PREPARING;
      this._startConvertAnimalese(param);
    }
  }

  private native void native_setup(Object weakThis);

  private native void _setDataSource(String path, Object audioTypeInfo);

  private native void _prepare();

  private native void _prepareAsync();

  private native void _start();

  private native void _pause();

  private native void _stop();

  private native void _release();

  private native void _seekTo(long timeMs);

  private native void _startConvert(String src, String dst, int format);

  private native void _startConvertByParam(Object param);

  private native void _startConvertAnimalese(Object param);

  public native long getDuration();

  public native long getCurrentPosition();

  /**
   * loop is the number of extra plays; 0 plays once.
   */
  public native void setLoop(int loop);

  public native boolean addEffect(AudioEffect effect, int index);

  public native void removeAudioEffect();

  public native byte[] getAllAudioEffectParamStr();

  /**
   * volume is an offset from the track's own level; track 0 is the accompaniment, 1 the voice.
   */
  public native void setVolume(int volume, int track);

  public native void setVolumeRate(float leftVolRatio, float rightVolRatio);

  public native void setVolumeRatio(double volumeRatio);

  public native float getVolumnParameters();

  public native void setVoiceMoveStep(int step);

  /**
   * The speed is numerator / denominator, e.g. 15 / 10 plays at 1.5 times.
   */
  public native void setPlaySpeed(int numerator, int denominator);

  public native void setLyricTimes(int[] lyricTimesMs, int length);

  public native void setAACCodeSwitch();

  /**
   * Turns native events into listener calls on the looper it was created with.
   */
  public class EventHandler extends Handler {
    public static final int KPLAYER_PREPARED = 1;
    public static final int KPLAYER_COMPLETION = 2;
    public static final int KPLAYER_ERROR = 3;
    public static final int KPLAYER_INFO = 4;
    public PlayController mPlayController;

    public EventHandler(PlayController c, Looper looper) {
      super(looper);
      this.mPlayController = c;
    }

    @Override
    public void handleMessage(Message msg) {
      // A zero native context means the native player is gone; queued events are dropped.
      if (this.mPlayController.mNativeContext == 0L) {
        Log.w(TAG, "player went away with unhandled events");
        return;
      }
      switch (msg.what) {
        case KPLAYER_PREPARED:
          PlayController.this.mStatus = KPLAYER_STATUS_PREPARED;
          if (PlayController.this.mOnPreparedListener != null) {
            PlayController.this.mOnPreparedListener.onPrepared(this.mPlayController);
          } else {
            PlayController.this.start();
          }
          return;
        case KPLAYER_COMPLETION:
          PlayController.this.mStatus = KPLAYER_STATUS_STOP;
          if (PlayController.this.mOnCompletionListener != null) {
            PlayController.this.mOnCompletionListener.onCompletion(this.mPlayController);
          }
          return;
        case KPLAYER_ERROR:
          Log.e(TAG, "Error (" + msg.arg1 + "," + Integer.toHexString(msg.arg2) + ")");
          // The player is stopped before the listener is told, so a later start prepares again.
          PlayController.this.stop();
          if (PlayController.this.mOnErrorListener != null) {
            PlayController.this.mOnErrorListener.onError(this.mPlayController, msg.arg1, msg.arg2);
          }
          return;
        case KPLAYER_INFO:
          Log.w(TAG, "Info (" + msg.arg1 + "," + Integer.toHexString(msg.arg2) + ")");
          return;
        default:
          Log.e(TAG, "Unknown message type " + msg.what);
      }
    }
  }

  /**
   * Chainable settings of one conversion: source, destinations, mix mode, an extra parameter and
   * the mute intervals of the record and of the second accompaniment.
   */
  public static class ConvertParam {
    public String path;
    public String dest;
    public String dest2;
    public int mixMode = 0;
    public int parm = 0;
    public List<RecordController.Interval> intervalsExtend;
    public List<RecordController.Interval> intervalsThird;

    public ConvertParam setPath(String path) {
      this.path = path;
      return this;
    }

    public ConvertParam setDest(String dest) {
      this.dest = dest;
      return this;
    }

    public ConvertParam setDest2(String dest2) {
      this.dest2 = dest2;
      return this;
    }

    public ConvertParam setMixMode(int mixMode) {
      this.mixMode = mixMode;
      return this;
    }

    public ConvertParam setParm(int parm) {
      this.parm = parm;
      return this;
    }

    public ConvertParam setIntervalsExtend(List<RecordController.Interval> intervals) {
      this.intervalsExtend = intervals;
      return this;
    }

    public ConvertParam setIntervalsThird(List<RecordController.Interval> intervals) {
      this.intervalsThird = intervals;
      return this;
    }
  }

  public interface OnPreparedListener {
    void onPrepared(PlayController controller);
  }

  public interface OnCompletionListener {
    void onCompletion(PlayController controller);
  }

  public interface OnErrorListener {
    void onError(PlayController controller, int what, int extra);
  }
}
