/*
 * Builds ffmpeg command lines from a Param and runs them asynchronously through FFMpegCmdUtil.
 * startConvert re-encodes to H.264 and AAC, and routes its completion, progress and error
 * callbacks through postEventFromNative to EventHandler. EventHandler forwards them to the
 * listener only while mNativeContext is nonzero. startCut stream-copies a time range and only logs
 * its callbacks. Both start methods share mTask, and starting either one cancels the task already
 * held, as stopConvert does.
 */
package com.zaltatro.common.player.kugouplayer;

import android.text.TextUtils;

import base.android.common.handler.Instruction;
import base.android.common.handler.InstructionHandler;
import base.android.common.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoConvert {
    /**
     * These are the what codes delivered to onMessage. The VC_MSG_ERROR_* and VC_MSG_INFO_* values
     * travel in arg1 alongside VC_MSG_ERROR and VC_MSG_INFO, so their numbers overlap with the
     * what codes.
     */
    public static final int VC_MSG_COMPLETE = 1;
    public static final int VC_MSG_ERROR = 2;
    public static final int VC_MSG_ERROR_CONVERT = 4;
    public static final int VC_MSG_ERROR_INPUT = 0;
    public static final int VC_MSG_ERROR_OUTPUT = 1;
    public static final int VC_MSG_ERROR_SWR_INIT = 3;
    public static final int VC_MSG_ERROR_SWS_INIT = 2;
    public static final int VC_MSG_INFO = 3;
    public static final int VC_MSG_INFO_PROGRESS = 0;
    public static final int VC_MSG_INFO_USER_STOP_CONVERT = 1;
    public static final int VC_MSG_PREPARED = 0;
    public static final String TAG = "VideoConvert";
    public long mNativeContext = 0;
    public OnVideoConvertListener mListener;
    public EventHandler mEventHandler;


    public final native void native_release();

    public final native void native_setup(Object weak_this);

    public final native void native_startConvert(Object weak_this);

    public final native void native_stopConvert();

    /**
     * Times are in milliseconds from the start of the source. If endMs is not positive or is not
     * after startMs, the command gets no -t, so the output runs to the end of the source.
     */
    public static class Param {
        public String destPath;
        public long endMs;
        public long startMs;
        public String x264_params;
        public String srcPath;

        public Param(String src, String dest, long start, long end) {
            this.srcPath = src;
            this.destPath = dest;
            this.startMs = start;
            this.endMs = end;
            this.x264_params = "preset=superfast:tune=film:profile=main";
        }
    }

    public interface OnVideoConvertListener {
        void onMessage(int what, int arg1, int arg2, byte[] obj);
    }

    /**
     * Delivers queued instructions to the listener through InstructionHandler, outside the ffmpeg
     * callback that produced them.
     */
    public static class EventHandler extends InstructionHandler {
        public VideoConvert mVideoConvert;

        public EventHandler(VideoConvert videoConvert, String objectTag) {
            super(objectTag);
            this.mVideoConvert = null;
            this.mVideoConvert = videoConvert;
        }

        @Override
        public void handleInstruction(Instruction instruction) {
            // Messages are dropped while mNativeContext is zero or when no listener is set. A
            // non-null obj must be a byte array, or the cast throws.
            if (this.mVideoConvert.mNativeContext != 0) {
                if (this.mVideoConvert.mListener != null) {
                    this.mVideoConvert.mListener.onMessage(instruction.what, instruction.arg1, instruction.arg2, (byte[]) instruction.obj);
                }
            }
        }
    }

    public static VideoConvert create() {
        if (LibraryManager.loadLibrary()) {
            return new VideoConvert();
        }
        return null;
    }

    /**
     * Nothing is posted once the object has been collected or before mEventHandler exists.
     */
    public static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, byte[] obj) {
        // weakThiz must be a WeakReference, or the cast throws ClassCastException.
        VideoConvert vc = (VideoConvert) ((WeakReference) weakThiz).get();
        if (vc != null && vc.mEventHandler != null) {
            Instruction ins = vc.mEventHandler.obtainInstruction(what, arg1, arg2, obj);
            vc.mEventHandler.sendInstruction(ins);
        }
    }

    public VideoConvert() {
        this.mEventHandler = null;
        // mEventHandler is still null here, so any event posted during native_setup is dropped by
        // the null check in postEventFromNative.
        native_setup(new WeakReference(this));
        this.mEventHandler = new EventHandler(this, TAG);
    }

    public void release() {
        native_release();
    }

    public void setOnVideoConvertListener(OnVideoConvertListener listener) {
        this.mListener = listener;
    }

    public FFMpegCmdUtil.FFMpegTask mTask;
    /**
     * The argument order is -ss start, an optional -t length, the input, the video and audio
     * codecs, then -y so an existing destination is overwritten.
     */
    public void startConvert(final Param p) {
        List<String> ffmpegParams = new ArrayList<>();
        ffmpegParams.add("ffmpeg");
        ffmpegParams.add("-ss");
        long start = p.startMs;
        // Minutes are wrapped into hours: 3725500 ms gives "1:2:5.500".
        long min = start / 1000 / 60;
        long sec = start / 1000 % 60;
        long ms = start % 1000;
        String startTime = String.format(Locale.US, "%d:%d:%d.%03d", min / 60, min % 60, sec, ms);
        ffmpegParams.add(startTime);
        // The length is given in seconds. For example, startMs 2000 and endMs 7500 give "-t
        // 5.500".
        if (p.endMs > 0 && p.endMs - p.startMs > 0) {
            long end = p.endMs - p.startMs;
            long secs = end / 1000;
            long mss = end % 1000;
            String endTime = String.format(Locale.US, "%d.%03d", secs, mss);
            ffmpegParams.add("-t");
            ffmpegParams.add(endTime);
        }
        ffmpegParams.add("-i");
        ffmpegParams.add(p.srcPath);
        ffmpegParams.add("-vcodec");
        ffmpegParams.add("libx264");
        ffmpegParams.add("-preset");
        ffmpegParams.add("superfast");
        ffmpegParams.add("-profile:v");
        ffmpegParams.add("main");

        ffmpegParams.add("-acodec");
        ffmpegParams.add("aac");
        ffmpegParams.add("-y");
        ffmpegParams.add(p.destPath);

        // add progress listener
        final long duration = p.endMs - p.startMs;
        String[] ffmpegArrays = new String[ffmpegParams.size()];
        ffmpegParams.toArray(ffmpegArrays);
        // Only one task is kept per instance, so a running convert or cut is cancelled before the
        // new one replaces it.
        if (mTask != null)
            mTask.cancel();
        mTask = FFMpegCmdUtil.genFFMpegTask(ffmpegArrays, new FFMpegCmdUtil.LogListener() {
            @Override
            public void onSuccess(int state, int procId, String message) {
                // Completion is posted with arg1 and arg2 of 0 and no payload.
                postEventFromNative(new WeakReference(VideoConvert.this), VC_MSG_COMPLETE, 0, 0, null);
            }

            @Override
            public void onReceivedLogMessage(String message) {
                if (duration <= 0 || TextUtils.isEmpty(message))
                    return;
                // Only the first time=H:M:S.ss in each log message is used. Lines without it leave
                // the fields empty and return below.
                Pattern p = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
                Matcher m = p.matcher(message);
                String hour = "";
                String min = "";
                String sec = "";
                boolean isFind = m.find();
                if (isFind) {
                    hour = m.group(1);
                    min = m.group(2);
                    sec = m.group(3);
                }

                if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(min) || TextUtils.isEmpty(sec))
                    return;

                try {
                    int h = Integer.parseInt(hour);
                    int m1 = Integer.parseInt(min);
                    float s = Float.parseFloat(sec);
                    // Elapsed time as a percentage of the clip, capped at 100: time=00:00:07.50
                    // with a 15000 ms clip gives 50.
                    int progress = (int) ((h * 60 * 60 * 1000.0f + m1 * 60 * 1000.0f + s * 1000.0f) * 100 / duration);
                    // The cap covers log times that run past the requested span, for example
                    // time=00:00:20.00 against a 15000 ms clip.
                    if (progress > 100){
                        progress = 100;
                    }
                    postEventFromNative(new WeakReference(VideoConvert.this), VC_MSG_INFO, VC_MSG_INFO_PROGRESS, progress, null);
                } catch (NumberFormatException e) {
                    // malformed progress line, skip it
                }
            }

            @Override
            public void onError(int state, int procId, String message) {
                // The task state goes as the third argument.
                postEventFromNative(new WeakReference(VideoConvert.this), VC_MSG_ERROR, VC_MSG_ERROR_CONVERT, state, null);
            }
        });
        // The call returns at once, and the listener hears about the outcome later through the
        // handler.
        FFMpegCmdUtil.execFFMpegTaskAsync(mTask);
    }

    /**
     * Cuts a range without re-encoding (-codec copy). It has no -y, and its callbacks only write
     * to the log, so the listener receives nothing from a cut.
     */
    public void startCut(final Param p) {
        List<String> ffmpegParams = new ArrayList<>();
        ffmpegParams.add("ffmpeg");
        ffmpegParams.add("-ss");
        long start = p.startMs;
        long min = start / 1000 / 60;
        long sec = start / 1000 % 60;
        long ms = start % 1000;
        String startTime = String.format(Locale.US, "%d:%d:%d.%03d", min / 60, min % 60, sec, ms);
        ffmpegParams.add(startTime);
        if (p.endMs > 0 && p.endMs - p.startMs > 0) {
            long end = p.endMs - p.startMs;
            long secs = end / 1000;
            long mss = end % 1000;
            String endTime = String.format(Locale.US, "%d.%03d", secs, mss);
            ffmpegParams.add("-t");
            ffmpegParams.add(endTime);
        }
        // -accurate_seek sits before -i so it applies to the input-side seek given by -ss.
        ffmpegParams.add("-accurate_seek");
        ffmpegParams.add("-i");
        ffmpegParams.add(p.srcPath);
        ffmpegParams.add("-codec");
        ffmpegParams.add("copy");
        // -avoid_negative_ts 1 shifts timestamps so the copied streams do not start below zero
        // after the cut.
        ffmpegParams.add("-avoid_negative_ts");
        ffmpegParams.add("1");
        ffmpegParams.add(p.destPath);

        // add progress listener
        final long duration = p.endMs - p.startMs;
        String[] ffmpegArrays = new String[ffmpegParams.size()];
        ffmpegParams.toArray(ffmpegArrays);
        // This is the same shared mTask as in startConvert, so a cut cancels a running convert and
        // the reverse.
        if (mTask != null)
            mTask.cancel();
        mTask = FFMpegCmdUtil.genFFMpegTask(ffmpegArrays, new FFMpegCmdUtil.LogListener() {
            @Override
            public void onSuccess(int state, int procId, String message) {
                Logger.log("startCut", "onSuccess");
            }

            @Override
            public void onReceivedLogMessage(String message) {
                if (duration <= 0 || TextUtils.isEmpty(message))
                    return;
                Pattern p = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
                Matcher m = p.matcher(message);
                String hour = "";
                String min = "";
                String sec = "";
                boolean isFind = m.find();
                if (isFind) {
                    hour = m.group(1);
                    min = m.group(2);
                    sec = m.group(3);
                }

                if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(min) || TextUtils.isEmpty(sec))
                    return;

                try {
                    int h = Integer.parseInt(hour);
                    int m1 = Integer.parseInt(min);
                    float s = Float.parseFloat(sec);
                    // This uses the same percentage as in startConvert, but it is only logged.
                    int progress = (int) ((h * 60 * 60 * 1000.0f + m1 * 60 * 1000.0f + s * 1000.0f) * 100 / duration);
                    if (progress > 100){
                        progress = 100;
                    }
                    Logger.log("startCut", "progress:"+progress);
                } catch (NumberFormatException e) {
                    // malformed progress line, skip it
                }
            }

            @Override
            public void onError(int state, int procId, String message) {
                Logger.log("startCut", "onError ext1\uff1a"+state+"|ext2:"+procId+"|message:"+message);
            }
        });
        FFMpegCmdUtil.execFFMpegTaskAsync(mTask);
    }
    /**
     * Cancels the current convert or cut and forgets it. It does nothing if no task is held.
     */
    public void stopConvert() {
        if(mTask != null){
            mTask.cancel();
            mTask = null;
        }
    }
}
