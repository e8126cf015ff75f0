/*
 * Builds ffmpeg argument arrays for four jobs and runs them through a native entry point: joining
 * files, cutting a clip, muxing two raw PCM streams into Matroska, and rendering a video with
 * fading lyric images, a rotating album image and watermarks. Every builder wraps its arguments in
 * an FFMpegTask and queues it on one lazily created FFMpegCmdHandler. The synchronous path then
 * blocks until the task signals that it has finished. While a command runs, the handler installs
 * that task's listener as the static log listener, so log bytes that native code sends back
 * through postEventFromNative reach it. doConcat, doCut and doMerge return negative codes for
 * invalid input before anything is queued.
 */
package com.zaltatro.common.player.kugouplayer;

import android.text.TextUtils;

import base.android.common.handler.Instruction;
import base.android.common.handler.InstructionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class FFMpegCmdUtil 
{
    public static final String TAG = "KugouPlayer";

    /**
     * Guards _listener, which the handler writes before and after each run and postEventFromNative
     * reads.
     */
    public static final Object _listenerLock = new Object();
    /**
     * One process-wide listener. Only the task that is currently executing receives log lines; it
     * is null between runs, so messages sent then are dropped.
     */
    public static LogListener _listener;

    /**
     * Takes a full argv whose first element is "ffmpeg", as every builder here adds it first.
     * Returns the exit status; the handler treats 0 as success.
     */
    public static native int _ffmpegCmdRun(String[] args);

    /**
     * Serialises the lazy creation of ffMpegCmdHandler so that concurrent first callers end up
     * sharing one handler.
     */
    public static final Object ffMpegCmdHandlerLock = new Object();
    public static FFMpegCmdHandler ffMpegCmdHandler;

    /**
     * Returns -1 for a null or empty list, -2 if any entry is empty, -3 without a list path, -4
     * without an output path and -5 if the list file can't be written. Otherwise it returns the
     * native exit code when isSync is set, or 0 as soon as the task is queued.
     */
    public static int doConcat(String[] list, String txt, String outputPath, LogListener listener, boolean isSync) {
        FFMpegTask task = null;
        int ret = 0;
        if (list == null || list.length == 0) {
            return -1;
        }
        // A single empty entry rejects the whole list instead of writing an empty file line.
        boolean valid = true;
        for (String str : list)
        {
            if (TextUtils.isEmpty(str)) {
                valid = false;
                break;
            }
        }
        if (!valid) {
            return -2;
        }
        if (TextUtils.isEmpty(txt)) {
            return -3;
        }
        if (TextUtils.isEmpty(outputPath)) {
            return -4;
        }

        StringBuilder strBuilder = new StringBuilder();
        for (String str : list) {
            // Each entry becomes a "file '<path>'" line of the list file. Inside quotes nothing is
            // escaped, so a quote in the path closes them, adds an escaped quote and reopens them.
            str = str.replace("'", "'\\''");
            strBuilder.append(String.format(Locale.US, "file '%s'\n", str));
        }
        // The list file at txt is overwritten with the full list before ffmpeg reads it with -i.
        if (writeToFile(txt, strBuilder.toString()) != 0) {
            return -5;
        }

        // Creates the output directory so that the muxer can open the output file. The list file's
        // directory was already created by writeToFile.
        File outputFile = new File(outputPath);
        outputFile.getParentFile().mkdirs();
        ArrayList<String> params = new ArrayList<String>();
        params.add("ffmpeg");
        params.add("-f");
        params.add("concat");
        // "-safe 0" lets the concat demuxer accept absolute paths and other entries it would
        // otherwise reject as unsafe.
        params.add("-safe");
        params.add("0");
        params.add("-i");
        params.add(txt);
        // "-c copy" copies the streams without re-encoding them; "-y" overwrites an existing
        // output file without asking.
        params.add("-c");
        params.add("copy");
        params.add("-y");
        params.add(outputPath);
        String[] arguments = new String[params.size()];
        params.toArray(arguments);
        task = genFFMpegTask(arguments, listener);
        if (task != null) {
            if (isSync) {
                ret = execFFMpegTaskSync(task);
            } else {
                execFFMpegTaskAsync(task);
            }
        }
        return ret;
    }

    /**
     * Both times are in milliseconds. Returns -1 without an input path and -2 without an output
     * path; otherwise it returns the exit code (sync) or 0 (async), as in doConcat.
     */
    public static int doCut(String inputPath, long fromTime, long timeDuration, String outputPath, LogListener listener, boolean isSync) {
        FFMpegTask task = null;
        int ret = 0;

        if (TextUtils.isEmpty(inputPath)) {
            return -1;
        }
        if (TextUtils.isEmpty(outputPath)) {
            return -2;
        }

        File outputFile = new File(outputPath);
        outputFile.getParentFile().mkdirs();
        ArrayList<String> params = new ArrayList<String>();
        params.add("ffmpeg");

        // A zero or negative start reads from the beginning. For example, 1500 becomes "-ss
        // 1.500", placed before -i so that it seeks within the input. Locale.US keeps the decimal
        // separator a period.
        if (fromTime > 0) {
            params.add("-ss");
            params.add(String.format(Locale.US, "%.3f", fromTime / 1000d));
        }
        // A non-positive duration leaves out -t, so the cut runs to the end of the input; 2500
        // becomes "-t 2.500".
        if (timeDuration > 0) {
            params.add("-t");
            params.add(String.format(Locale.US, "%.3f", timeDuration / 1000d));
        }
        params.add("-i");
        params.add(inputPath);
        // The audio stream is copied without re-encoding, so the cut keeps the source codec.
        params.add("-acodec");
        params.add("copy");
        params.add("-y");
        params.add(outputPath);

        String[] arguments = new String[params.size()];
        params.toArray(arguments);
        task = genFFMpegTask(arguments, listener);
        if (task != null) {
            if (isSync) {
                ret = execFFMpegTaskSync(task);
            } else {
                execFFMpegTaskAsync(task);
            }
        }
        return ret;
    }

    /**
     * Both inputs are headerless PCM, so their format is given explicitly: signed 16-bit
     * little-endian, 44100 Hz, two channels. Returns -1 if either input path is empty and -2
     * without an output path.
     */
    public static int doMerge(String inputPcmPath, String inputAudioPath, String outputMkvPath, float pcmStartTime, LogListener listener, boolean isSync) {
        FFMpegTask task = null;
        int ret = 0;

        if (TextUtils.isEmpty(inputPcmPath)) {
            return -1;
        }
        if (TextUtils.isEmpty(inputAudioPath)) {
            return -1;
        }
        if (TextUtils.isEmpty(outputMkvPath)) {
            return -2;
        }

        File outputFile = new File(outputMkvPath);
        outputFile.getParentFile().mkdirs();
        ArrayList<String> params = new ArrayList<String>();
        params.add("ffmpeg");
        params.add("-f");
        params.add("s16le");
        params.add("-ar");
        params.add("44100");
        params.add("-ac");
        params.add("2");
        params.add("-i");
        params.add(inputPcmPath);
        params.add("-f");
        params.add("s16le");
        params.add("-ar");
        params.add("44100");
        params.add("-ac");
        params.add("2");
        // This -ss comes after the first -i and before the second, so pcmStartTime seconds are
        // skipped from inputAudioPath only. Concatenating with "" uses Float.toString, so 1.5f
        // becomes "1.5" whatever the locale.
        params.add("-ss");
        params.add("" + pcmStartTime);
        params.add("-i");
        params.add(inputAudioPath);
        // Output audio stream 0 is input 0 encoded with libshine at 44100 Hz stereo. Output stream
        // 1 is input 1 kept as 16-bit PCM but reduced to one channel.
        params.add("-map");
        params.add("0:0");
        params.add("-c:a:0");
        params.add("libshine");
        params.add("-ar:0");
        params.add("44100");
        params.add("-ac:0");
        params.add("2");
        params.add("-map");
        params.add("1:0");
        params.add("-c:a:1");
        params.add("pcm_s16le");
        params.add("-ar:1");
        params.add("44100");
        params.add("-ac:1");
        params.add("1");
        // Writes two metadata tags into the container. "-f matroska" forces the container format
        // whatever the file extension is.
        params.add("-metadata");
        params.add("COMMENT=noCheck");
        params.add("-metadata");
        params.add("COPYRIGHT=kugouktv");
        params.add("-f");
        params.add("matroska");
        params.add("-y");
        params.add(outputMkvPath);

        String[] arguments = new String[params.size()];
        params.toArray(arguments);
        task = genFFMpegTask(arguments, listener);
        if (task != null) {
            if (isSync) {
                ret = execFFMpegTaskSync(task);
            } else {
                execFFMpegTaskAsync(task);
            }
        }
        return ret;
    }

    /**
     * Overwrites filePath with content encoded as UTF-8 and creates missing parent directories.
     * Returns 0 on success, -1 if the file can't be opened and -2 if writing fails. An error on
     * close is only printed and still yields 0.
     */
    public static int writeToFile(String filePath, String content) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes(Charset.forName("UTF-8")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * The handler calls this with the task's listener just before a run and with null right after
     * it.
     */
    public static void setLogListener(LogListener listener) {
        synchronized (_listenerLock) {
            _listener = listener;
        }
    }

    // Invoked from native code with ffmpeg log output.
    public static void postEventFromNative(int what, int arg1, int arg2, byte[] obj) {
        // Only the byte payload is used; what, arg1 and arg2 are ignored. The bytes are decoded
        // with the platform default charset. The listener is called while _listenerLock is held,
        // so a slow listener delays setLogListener. Any exception it throws is caught and printed
        // here.
        if (obj != null) {
            try {
                String logMessage = new String(obj);
                synchronized (_listenerLock) {
                    if (_listener != null) {
                        _listener.onReceivedLogMessage(logMessage);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 without running anything when LibraryManager.loadLibrary() returns false. A
     * native run can also return -1, so the two cases share one code.
     */
    public static int executeFFMpegCommand(String[] args)
    {
        if (LibraryManager.loadLibrary()) {
            return _ffmpegCmdRun(args);
        } else {
            return -1;
        }
    }

    /**
     * Always creates a fresh task, never null, so the callers' null checks always pass.
     */
    public static FFMpegTask genFFMpegTask(String[] args, LogListener listener) {
        return new FFMpegTask(args, listener);
    }

    /**
     * Returns right after queuing. The result is available only through the listener's onSuccess
     * or onError, or through task.retCode once the task has finished.
     */
    public static void execFFMpegTaskAsync(FFMpegTask task) {
        synchronized (ffMpegCmdHandlerLock) {
            if (ffMpegCmdHandler == null) {
                ffMpegCmdHandler = new FFMpegCmdHandler("FFMpegCmdHandler");
            }
        }
        Instruction instruction = Instruction.obtain();
        instruction.obj = task;
        ffMpegCmdHandler.sendInstruction(instruction);
    }

    /**
     * Queues the task the same way, then blocks the caller until notifyFinished or cancel signals.
     * A cancel can wake the waiter while retCode is still -1.
     */
    public static int execFFMpegTaskSync(FFMpegTask task) {
        synchronized (ffMpegCmdHandlerLock) {
            if (ffMpegCmdHandler == null) {
                ffMpegCmdHandler = new FFMpegCmdHandler("FFMpegCmdHandler");
            }
        }
        Instruction instruction = Instruction.obtain();
        instruction.obj = task;
        ffMpegCmdHandler.sendInstruction(instruction);
        task.waitForFinished();
        return task.retCode;
    }

    /**
     * Runs queued FFMpegTasks. Its constructor is private, so only the exec methods here create
     * the shared instance.
     */
    public static class FFMpegCmdHandler extends InstructionHandler {
        private FFMpegCmdHandler(String name) {
            super(name);
        }

        @Override
        public void handleInstruction(Instruction instruction) {

            if (instruction.obj != null) {
                FFMpegTask task = (FFMpegTask)instruction.obj;
                // If hasDone is already true, cancel ran before the task was dequeued. The run is
                // then skipped, retCode is set to -1 and any waiter is still woken.
                boolean isCanceled = task.hasDone;
                // Takes a snapshot of args and listener under the task lock, so a concurrent
                // cancel can't leave a mismatched pair. Args cleared by cancel also skip the run.
                FFMpegTask.InputParam inputParam = task.getInputParam();
                int ret = -1;
                if (!isCanceled && inputParam.args != null) {
                    // The listener is installed only for this run and cleared afterwards, so later
                    // native log events don't reach a finished task's listener.
                    FFMpegCmdUtil.setLogListener(inputParam.listener);
                    ret = FFMpegCmdUtil.executeFFMpegCommand(inputParam.args);
                    FFMpegCmdUtil.setLogListener(null);
                    if (inputParam.listener != null) {
                        // Only exit code 0 counts as success. Any other value, including -1 when
                        // the library failed to load, is passed to onError as the code.
                        if (ret == 0) {
                            inputParam.listener.onSuccess(0, 0, null);
                        } else {
                            inputParam.listener.onError(ret, 0, null);
                        }
                    }
                }
                // retCode is stored before notifyFinished so that the woken waiter reads the final
                // code.
                task.retCode = ret;
                task.notifyFinished();
            }
        }
    }

    /**
     * Holds one command and its completion state. hasDone is set either by notifyFinished or by
     * cancel, and lock with condition lets execFFMpegTaskSync wait for either.
     */
    public static class FFMpegTask {
        /**
         * Stays -1 until the handler stores an exit code. A skipped task also ends with -1.
         */
        public int retCode = -1;
        public InputParam param;
        public boolean hasDone;
        public ReentrantLock lock;
        public Condition condition;

        /**
         * Carries the args and listener that the handler reads as one snapshot.
         */
        public class InputParam {
            public String[] args;
            public LogListener listener;

            private InputParam() {}
        }

        private FFMpegTask(String[] args, LogListener listener) {
            param = new InputParam();
            param.args = args;
            param.listener = listener;
            hasDone = false;
            lock = new ReentrantLock();
            condition = lock.newCondition();
        }

        /**
         * Copies both fields under the lock so the handler sees the values from before or after a
         * cancel, never half of each.
         */
        private InputParam getInputParam() {
            InputParam inputParam = new InputParam();
            lock.lock();
            inputParam.args = param.args;
            inputParam.listener = param.listener;
            lock.unlock();
            return inputParam;
        }

        /**
         * hasDone is set before signalling, so a waiter that hasn't locked yet sees it and doesn't
         * wait at all.
         */
        private void notifyFinished() {
            hasDone = true;
            lock.lock();
            condition.signal();
            lock.unlock();
        }

        /**
         * Checks hasDone while holding the lock, so a task that finished earlier returns at once.
         * An interrupt ends the wait early and is only printed, so the caller may continue before
         * the run ends.
         */
        private void waitForFinished() {
            lock.lock();
            if (!hasDone) {
                try {
                    condition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            lock.unlock();
        }

        /**
         * Marks the task done, clears its inputs so the handler skips it if it is not yet
         * dequeued, and wakes the waiter. A native run that has already started is not stopped;
         * its callbacks still fire from the handler's snapshot.
         */
        public void cancel() {
            hasDone = true;
            lock.lock();
            param.args = null;
            param.listener = null;
            condition.signal();
            lock.unlock();
        }
    }

    /**
     * During a run, onReceivedLogMessage gets each native log message. Afterwards
     * handleInstruction calls onSuccess(0, 0, null) for exit code 0, or onError(code, 0, null)
     * otherwise.
     */
    public interface LogListener {
        void onReceivedLogMessage(String msg);
        void onSuccess(int code, int extra, String msg);
        void onError(int code, int extra, String msg);
    }

    /**
     * The start and duration strings are passed verbatim as -ss and -t values, and only when both
     * of a pair are non-empty. An empty audioSrcPath means there is no audio input.
     */
    public static class LyricAndAlbumMovieParam {
        public String videoSrcPath = "";
        public String videoSrcStartTime = "";
        public String videoSrcDuration = "";
        public String audioSrcPath = "";
        public String audioSrcStartTime = "";
        public String audioSrcDuration = "";
        public String videoDestPath = "";
        public LyricPNGOverlay[] lyricPNGOverlays;
        public AlbumPNGOverlay albumPNGOverlay;
        public Watermark[] watermark;
    }

    /**
     * startSecond, endSecond and the fade durations are in seconds. x and y are inserted verbatim
     * into the overlay expressions, and startSecond is formatted with Float.toString.
     */
    public static class LyricPNGOverlay {
        public String path = "";
        public float startSecond;
        public float endSecond;
        public String x;
        public String y;
        public float fadeInDuration;
        public float fadeOutDuration;
    }

    public static class AlbumPNGOverlay {
        public String path = "";
        public String x;
        public String y;
        /**
         * Seconds per full turn of the album image; it divides the rotate angle expression.
         */
        public float speed;
    }

    /**
     * Watermark images are added without -loop, unlike the lyric and album images.
     */
    public static class Watermark {
        public String path = "";
        public String x;
        public String y;
    }

    /**
     * Always runs synchronously and returns the native exit code. The input order is fixed: 0 is
     * the video, 1 the audio if present, then the lyric images, the album image and the
     * watermarks. Every filter label index below depends on this order.
     */
    public static int generateLyricAndAlbumMovie(LyricAndAlbumMovieParam param, LogListener listener) {
        ArrayList<String> params = new ArrayList<String>();
        params.add("ffmpeg");

        // Ends as the index of the first lyric input: 1 without audio, 2 with audio. The audio
        // source is always input 1 when present.
        int inputIndex = 1;
        if (!TextUtils.isEmpty(param.audioSrcPath)) {
            inputIndex++;
        }

        //main video source
        if (!TextUtils.isEmpty(param.videoSrcStartTime) && !TextUtils.isEmpty(param.videoSrcDuration)) {
            // -ss and -t placed before -i limit what is read from the video input itself.
            params.add("-ss");
            params.add(param.videoSrcStartTime);
            params.add("-t");
            params.add(param.videoSrcDuration);
        }
        params.add("-i");
        params.add(param.videoSrcPath);

        //if audio exists
        if (inputIndex > 1) {
            if (!TextUtils.isEmpty(param.audioSrcStartTime) && !TextUtils.isEmpty(param.audioSrcDuration)) {
                params.add("-ss");
                params.add(param.audioSrcStartTime);
                params.add("-t");
                params.add(param.audioSrcDuration);
            }
            params.add("-i");
            params.add(param.audioSrcPath);
        }

        //lyric pngs
        if (param.lyricPNGOverlays != null) {
            for (int i = 0; i < param.lyricPNGOverlays.length; i++) {
                LyricPNGOverlay overlay = param.lyricPNGOverlays[i];
                // "-loop 1" turns each still image into an endless stream. The overlays use
                // shortest=1 so that the output still ends with the video.
                params.add("-loop");
                params.add("1");
                params.add("-i");
                params.add(overlay.path);
            }
        }

        //album png
        if (param.albumPNGOverlay != null) {
            params.add("-loop");
            params.add("1");
            params.add("-i");
            params.add(param.albumPNGOverlay.path);
        }

        if (param.watermark != null) {
            for (int i = 0; i < param.watermark.length; i++) {
                params.add("-i");
                params.add(param.watermark[i].path);
            }
        }

        // Label of the final video stream handed to -map. It becomes "[outWaterMark]" when
        // watermarks are chained on top.
        String map = "[out]";
        if (param.lyricPNGOverlays != null && param.lyricPNGOverlays.length > 0) {
            StringBuilder filterString = new StringBuilder();
            params.add("-filter_complex");
            // Only the first lyric's timing is computed here. For example, endSecond 5.0 with
            // fadeOutDuration 0.5 starts the fade-out at 4.5.
            float endTime = param.lyricPNGOverlays[0].endSecond;
            float fadeOutDuration = param.lyricPNGOverlays[0].fadeOutDuration;
            // Durations below 0.01 s are raised to 0.01, so a fade of 0 becomes an almost instant
            // fade; with endSecond 5.0 it starts at 4.99.
            if (fadeOutDuration < 0.01f) {
                fadeOutDuration = 0.01f;
            }
            float fadeOutTime = endTime - fadeOutDuration;
            float fadeInDuration = param.lyricPNGOverlays[0].fadeInDuration;
            if (fadeInDuration < 0.01f) {
                fadeInDuration = 0.01f;
            }

            // With one lyric, [fade0] is overlaid directly into [out]. A present album image sits
            // at index inputIndex plus the number of lyrics, is rotated into [ro] and is overlaid
            // first, giving [mainro].
            if (param.lyricPNGOverlays.length == 1) {
                if (param.albumPNGOverlay != null) {
                    // The angle PI*2*t/speed completes one turn every speed seconds; speed 10
                    // gives one revolution per 10 s.
                    filterString.append(String.format(Locale.US, "[%d:v]rotate=PI*2*t/%.3f:c=0x00000000[ro];" +
                                    "[0:v][ro]overlay=x=%s:y=%s:shortest=1[mainro];" +
                                    "[%d:v]fade=alpha=1:t=in:st=%s:d=%.3f,fade=alpha=1:t=out:st=%.3f:d=%.3f[fade0];" +
                                    "[mainro][fade0]overlay=x=%s:y=%s:shortest=1[out]",
                            inputIndex + param.lyricPNGOverlays.length,
                            param.albumPNGOverlay.speed, param.albumPNGOverlay.x, param.albumPNGOverlay.y,
                            inputIndex,
                            param.lyricPNGOverlays[0].startSecond, fadeInDuration, fadeOutTime, fadeOutDuration,
                            param.lyricPNGOverlays[0].x, param.lyricPNGOverlays[0].y));
                } else {
                    filterString.append(String.format(Locale.US, "[%d:v]fade=alpha=1:t=in:st=%s:d=%.3f,fade=alpha=1:t=out:st=%.3f:d=%.3f[fade0];" +
                                    "[0:v][fade0]overlay=x=%s:y=%s:shortest=1[out]",
                            inputIndex,
                            param.lyricPNGOverlays[0].startSecond, fadeInDuration, fadeOutTime, fadeOutDuration,
                            param.lyricPNGOverlays[0].x, param.lyricPNGOverlays[0].y));
                }
                map = "[out]";
            } else {
                // With several lyrics, the first writes [temp0], each middle lyric k reads [temp
                // k-1] and writes [temp k], and the last writes [out]. With audio and three
                // lyrics, the inputs are 2, 3 and 4: [temp0], then [temp1], then [out].
                if (param.albumPNGOverlay != null) {
                    filterString.append(String.format(Locale.US, "[%d:v]rotate=PI*2*t/%.3f:c=0x00000000[ro];" +
                                    "[0:v][ro]overlay=x=%s:y=%s:shortest=1[mainro];" +
                                    "[%d:v]fade=alpha=1:t=in:st=%s:d=%.3f,fade=alpha=1:t=out:st=%.3f:d=%.3f[fade0];" +
                                    "[mainro][fade0]overlay=x=%s:y=%s:shortest=1[temp0];",
                            inputIndex + param.lyricPNGOverlays.length,
                            param.albumPNGOverlay.speed, param.albumPNGOverlay.x, param.albumPNGOverlay.y,
                            inputIndex,
                            param.lyricPNGOverlays[0].startSecond, fadeInDuration, fadeOutTime, fadeOutDuration,
                            param.lyricPNGOverlays[0].x, param.lyricPNGOverlays[0].y));
                } else {
                    filterString.append(String.format(Locale.US, "[%d:v]fade=alpha=1:t=in:st=%s:d=%.3f,fade=alpha=1:t=out:st=%.3f:d=%.3f[fade0];" +
                                    "[0:v][fade0]overlay=x=%s:y=%s:shortest=1[temp0];",
                            inputIndex,
                            param.lyricPNGOverlays[0].startSecond, fadeInDuration, fadeOutTime, fadeOutDuration,
                            param.lyricPNGOverlays[0].x, param.lyricPNGOverlays[0].y));
                }
                // k is declared outside the loop so that it ends at length-1, the last lyric's
                // index. With two lyrics the loop body never runs and k stays 1.
                int k = 1;
                for (k = 1; k < param.lyricPNGOverlays.length - 1; k++) {
                    endTime = param.lyricPNGOverlays[k].endSecond;
                    fadeOutDuration = param.lyricPNGOverlays[k].fadeOutDuration;
                    if (fadeOutDuration < 0.01f) {
                        fadeOutDuration = 0.01f;
                    }
                    fadeOutTime = endTime - fadeOutDuration;
                    fadeInDuration = param.lyricPNGOverlays[k].fadeInDuration;
                    if (fadeInDuration < 0.01) {
                        fadeInDuration = 0.01f;
                    }
                    filterString.append(String.format(Locale.US, "[%d:v]fade=alpha=1:t=in:st=%s:d=%.3f,fade=alpha=1:t=out:st=%.3f:d=%.3f[fade%d];" +
                                    "[temp%d][fade%d]overlay=x=%s:y=%s:shortest=1[temp%d];",
                            k + inputIndex,
                            param.lyricPNGOverlays[k].startSecond, fadeInDuration, fadeOutTime, fadeOutDuration, k,
                            k - 1, k, param.lyricPNGOverlays[k].x, param.lyricPNGOverlays[k].y, k));
                }
                // The last lyric repeats the timing clamps, but its overlay ends the chain in
                // [out] instead of a temp label.
                endTime = param.lyricPNGOverlays[k].endSecond;
                fadeOutDuration = param.lyricPNGOverlays[k].fadeOutDuration;
                if (fadeOutDuration < 0.01f) {
                    fadeOutDuration = 0.01f;
                }
                fadeOutTime = endTime - fadeOutDuration;
                fadeInDuration = param.lyricPNGOverlays[k].fadeInDuration;
                if (fadeInDuration < 0.01f) {
                    fadeInDuration = 0.01f;
                }
                filterString.append(String.format(Locale.US, "[%d:v]fade=alpha=1:t=in:st=%s:d=%.3f,fade=alpha=1:t=out:st=%.3f:d=%.3f[fade%d];" +
                                "[temp%d][fade%d]overlay=x=%s:y=%s:shortest=1[out]",
                        k + inputIndex,
                        param.lyricPNGOverlays[k].startSecond, fadeInDuration, fadeOutTime, fadeOutDuration, k,
                        k - 1, k, param.lyricPNGOverlays[k].x, param.lyricPNGOverlays[k].y));
            }
            // Watermark inputs follow the audio, all lyrics and the album image. With audio, three
            // lyrics and an album image, the first watermark is input 2+3+1 = 6.
            if (param.watermark != null && param.watermark.length > 0) {
                int waterMarkIndex = inputIndex;
                if (param.albumPNGOverlay != null) {
                    waterMarkIndex++;
                }
                if (param.lyricPNGOverlays != null) {
                    waterMarkIndex += param.lyricPNGOverlays.length;
                }
                // One watermark goes straight from [out] to [outWaterMark]. Several are chained
                // through [water0], [water1] and so on, each using the next input index, and the
                // last writes [outWaterMark].
                if (param.watermark.length == 1) {
                    filterString.append(String.format(Locale.US, ";%s[%d:v]overlay=x=%s:y=%s%s",
                            "[out]",
                            waterMarkIndex,
                            param.watermark[0].x, param.watermark[0].y,
                            "[outWaterMark]"));
                } else {
                    filterString.append(String.format(Locale.US, ";%s[%d:v]overlay=x=%s:y=%s[water%d]",
                            "[out]",
                            waterMarkIndex,
                            param.watermark[0].x, param.watermark[0].y,
                            0));
                    waterMarkIndex++;
                    int k = 1;
                    for (k = 1; k < param.watermark.length - 1; k++) {
                        filterString.append(String.format(Locale.US, ";[water%d][%d:v]overlay=x=%s:y=%s[water%d]",
                                k - 1, waterMarkIndex, param.watermark[k].x, param.watermark[k].y, k));
                        waterMarkIndex++;
                    }
                    // After the loop, k is length-1, so the last watermark reads [water k-1]. With
                    // two watermarks it reads [water0] and input 7.
                    filterString.append(String.format(Locale.US, ";[water%d][%d:v]overlay=x=%s:y=%s%s",
                            k - 1, waterMarkIndex, param.watermark[k].x, param.watermark[k].y, "[outWaterMark]"));
                }
                map = "[outWaterMark]";
            }
            // The whole graph is one argument. -map then selects its final label as the only video
            // output.
            params.add(filterString.toString());
            params.add("-map");
            params.add(map);
        } else {
            // Without lyrics, the album image is the first image input, so it sits at inputIndex
            // itself.
            if (param.albumPNGOverlay != null) {
                StringBuilder filterString = new StringBuilder();
                params.add("-filter_complex");
                filterString.append(String.format(Locale.US, "[%d:v]rotate=PI*2*t/%.3f:c=0x00000000[ro];" +
                                "[0:v][ro]overlay=x=%s:y=%s:shortest=1[out]",
                        inputIndex,
                        param.albumPNGOverlay.speed, param.albumPNGOverlay.x, param.albumPNGOverlay.y));
                if (param.watermark != null && param.watermark.length > 0) {
                    int waterMarkIndex = inputIndex;
                    if (param.albumPNGOverlay != null) {
                        waterMarkIndex++;
                    }
                    if (param.lyricPNGOverlays != null) {
                        waterMarkIndex += param.lyricPNGOverlays.length;
                    }
                    if (param.watermark.length == 1) {
                        filterString.append(String.format(Locale.US, ";%s[%d:v]overlay=x=%s:y=%s%s",
                                "[out]",
                                waterMarkIndex,
                                param.watermark[0].x, param.watermark[0].y,
                                "[outWaterMark]"));
                    } else {
                        filterString.append(String.format(Locale.US, ";%s[%d:v]overlay=x=%s:y=%s[water%d]",
                                "[out]",
                                waterMarkIndex,
                                param.watermark[0].x, param.watermark[0].y,
                                0));
                        waterMarkIndex++;
                        int k = 1;
                        for (k = 1; k < param.watermark.length - 1; k++) {
                            filterString.append(String.format(Locale.US, ";[water%d][%d:v]overlay=x=%s:y=%s[water%d]",
                                    k - 1, waterMarkIndex, param.watermark[k].x, param.watermark[k].y, k));
                            waterMarkIndex++;
                        }
                        filterString.append(String.format(Locale.US, ";[water%d][%d:v]overlay=x=%s:y=%s%s",
                                k - 1, waterMarkIndex, param.watermark[k].x, param.watermark[k].y, "[outWaterMark]"));
                    }
                    map = "[outWaterMark]";
                }

                params.add(filterString.toString());
                params.add("-map");
                params.add(map);
            } else {
                // With only watermarks, the chain starts from the raw video [0:v] instead of a
                // filtered label.
                if (param.watermark != null && param.watermark.length > 0) {
                    params.add("-filter_complex");
                    StringBuilder filterString = new StringBuilder();
                    int waterMarkIndex = inputIndex;
                    if (param.albumPNGOverlay != null) {
                        waterMarkIndex++;
                    }
                    if (param.lyricPNGOverlays != null) {
                        waterMarkIndex += param.lyricPNGOverlays.length;
                    }
                    if (param.watermark.length == 1) {
                        filterString.append(String.format(Locale.US, "%s[%d:v]overlay=x=%s:y=%s%s",
                                "[0:v]",
                                waterMarkIndex,
                                param.watermark[0].x, param.watermark[0].y,
                                "[outWaterMark]"));
                    } else {
                        filterString.append(String.format(Locale.US, "%s[%d:v]overlay=x=%s:y=%s[water%d]",
                                "[0:v]",
                                waterMarkIndex,
                                param.watermark[0].x, param.watermark[0].y,
                                0));
                        waterMarkIndex++;
                        int k = 1;
                        for (k = 1; k < param.watermark.length - 1; k++) {
                            filterString.append(String.format(Locale.US, ";[water%d][%d:v]overlay=x=%s:y=%s[water%d]",
                                    k - 1, waterMarkIndex, param.watermark[k].x, param.watermark[k].y, k));
                            waterMarkIndex++;
                        }
                        filterString.append(String.format(Locale.US, ";[water%d][%d:v]overlay=x=%s:y=%s%s",
                                k - 1, waterMarkIndex, param.watermark[k].x, param.watermark[k].y, "[outWaterMark]"));
                    }
                    params.add(filterString.toString());
                    params.add("-map");
                    params.add("[outWaterMark]");
                } else {
                    // With no images at all, no filter graph is built and the video stream is
                    // mapped directly.
                    params.add("-map");
                    params.add("0:v");
                }
            }
        }
        // Because streams are chosen with explicit -map options, only mapped streams reach the
        // output. Without an audio source the result has no audio; with one, its audio is encoded
        // as AAC.
        if (inputIndex > 1) {
            params.add("-map");
            params.add("1:a");
            params.add("-acodec");
            params.add("aac");
        }
        // "-map_chapters -1" drops chapters from the output. The video is encoded with libx264 at
        // the ultrafast preset.
        params.add("-map_chapters");
        params.add("-1");
        params.add("-vcodec");
        params.add("libx264");
        params.add("-preset");
        params.add("ultrafast");
        params.add("-y");
        params.add(param.videoDestPath);

        String[] arguments = new String[params.size()];
        params.toArray(arguments);

        // The task is always run synchronously, so this call blocks until the native run ends or
        // the task is cancelled.
        FFMpegTask task = genFFMpegTask(arguments, listener);
        return execFFMpegTaskSync(task);
    }

}
