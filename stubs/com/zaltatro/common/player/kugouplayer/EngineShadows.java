/*
 * Stand-in for the native media engine (the player, effects and conversion libraries, not rebuilt
 * here): Robolectric shadows of the engine classes that the app runs through. Setup marks the Java
 * object as bound (a non-zero mNativeContext); a conversion writes its output (the input,
 * unconverted); the duration and position are the values set here. What the Java side tells the
 * engine is recorded for the tests to read, and the playback calls go to the listener, if one is set.
 * PlayController's and AudioEffect's shadows are registered for every run in robolectric.properties
 * (the player is one object per run); the others by the tests that use them.
 */
package com.zaltatro.common.player.kugouplayer;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

public class EngineShadows {
    /** Told of the playback calls, the effects added to a player and the effects' calls. */
    public interface Listener {
        void played(PlayController player, String call);

        void added(PlayController player, AudioEffect effect);

        void effect(AudioEffect effect, String call);
    }

    public static Listener listener;
    /** What the engine answers for the duration and the position. */
    public static long duration;
    public static long position;
    public static final List<String> calls = new ArrayList<>();
    public static Object lastParam;
    public static byte[] lastKey;
    public static byte[] lastValue;
    public static String[] lastArgs;
    public static int ffmpegResult = 0;
    /** The player made last (the start's "engine convert" sends its events there). */
    public static PlayController lastCreated;
    public static String ffmpegLog;

    public static void reset() {
        calls.clear();
        lastParam = lastKey = lastValue = null;
        lastArgs = null;
        ffmpegResult = 0;
        ffmpegLog = null;
    }

    @Implements(PlayController.class)
    public static class ShadowPlayController {
        @RealObject PlayController real;

        @Implementation protected void native_setup(Object weakThis) {
            real.mNativeContext = 1;
            lastCreated = real;
        }

        @Implementation protected void _startConvert(String src, String dst, int format) {
            calls.add("startConvert " + src + " " + dst + " " + format);
            if (new File(src).isFile() && !new File(dst).exists()) { // the output: the input, unconverted
                try {
                    java.nio.file.Files.copy(new File(src).toPath(), new File(dst).toPath());
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Implementation protected void _startConvertByParam(Object param) { lastParam = param; }

        @Implementation protected void _startConvertAnimalese(Object param) { lastParam = param; }

        @Implementation protected boolean addEffect(AudioEffect effect, int index) {
            calls.add("addEffect " + effect.getClass().getSimpleName() + " " + index);
            if (listener != null) listener.added(real, effect);
            return true;
        }

        // playback calls, told to the listener
        @Implementation protected void _setDataSource(String path, Object info) { played(real, "source " + path); }

        @Implementation protected void _prepare() { played(real, "prepare"); }

        @Implementation protected void _prepareAsync() { played(real, "prepareAsync"); }

        @Implementation protected void _start() { played(real, "start"); }

        @Implementation protected void setVolume(int volume, int track) { played(real, "volume " + volume + " " + track); }

        @Implementation protected void setPlaySpeed(int numerator, int denominator) {
            played(real, "speed " + numerator + "/" + denominator);
        }

        @Implementation protected long getDuration() { return duration; }

        @Implementation protected long getCurrentPosition() { return position; }
    }

    static void played(PlayController player, String call) {
        if (listener != null) listener.played(player, call);
    }

    /** An effect parameter's bytes as the ints they hold, e.g. "2,100,15,20". */
    static String ints(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder());
        StringBuilder out = new StringBuilder();
        while (buffer.remaining() >= 4) out.append(out.length() > 0 ? "," : "").append(buffer.getInt());
        return out.toString();
    }

    @Implements(AudioEffect.class)
    public static class ShadowAudioEffect {
        @RealObject AudioEffect real;

        @Implementation protected void native_setup(int type) { calls.add("effect " + type); }

        @Implementation protected int native_setParameter(int keySize, byte[] key, int valueSize, byte[] value) {
            lastKey = key;
            lastValue = value;
            if (listener != null) listener.effect(real, ints(key) + "=" + ints(value));
            return keySize + valueSize;
        }

        @Implementation protected int native_setEnabled(boolean enabled) {
            if (listener != null) listener.effect(real, "enabled " + enabled);
            return 0;
        }
    }

    @Implements(FFMpegCmdUtil.class)
    public static class ShadowFFMpegCmdUtil {
        @Implementation protected static int _ffmpegCmdRun(String[] args) {
            lastArgs = args;
            if (ffmpegLog != null) {
                FFMpegCmdUtil.postEventFromNative(0, 0, 0, ffmpegLog.getBytes());
            }
            return ffmpegResult;
        }
    }

    @Implements(VideoConvert.class)
    public static class ShadowVideoConvert {
        @RealObject VideoConvert real;

        @Implementation protected void native_setup(Object weakThis) { real.mNativeContext = 1; }
    }

    @Implements(MediaProbe.class)
    public static class ShadowMediaProbe {
        @RealObject MediaProbe real;

        /** Answers as the engine does for a WAV file: GBK tags, 32-bit samples; 1 for no file. */
        @Implementation protected int probe(String path) {
            if (!new File(path).exists()) {
                return MediaProbe.MediaProbe_NO_SUCH_FILE;
            }
            real._title = "\u6b4c".getBytes(Charset.forName("GBK"));
            real._mimetype = "wav".getBytes();
            real.mSample_fmt = MediaProbe.AV_SAMPLE_FMT_S32;
            return MediaProbe.MediaProbe_Success;
        }
    }

    @Implements(MediaUtils.class)
    public static class ShadowMediaUtils {
        @RealObject MediaUtils real;

        @Implementation protected void native_setup(Object weakThis) { real.mNativeContext = 1; }

        @Implementation protected void mergeSegmentFile(String fileName, ArrayList<FileSegment> segments, String output, List<RecordController.Interval> silence) {
            calls.add("merge " + fileName + " " + segments.size() + " " + output);
        }
    }

    @Implements(RecordController.class)
    public static class ShadowRecordController {
        @RealObject RecordController real;

        @Implementation protected void native_setup(Object weakThis) { real.mNativeContext = 1; }

        @Implementation protected void _setRecordPath(Object param) { lastParam = param; }

        @Implementation protected void _start(boolean flag) { calls.add("start"); }

        @Implementation protected void _stop() { calls.add("stop"); }
    }

    @Implements(EchoEngine.class)
    public static class ShadowEchoEngine {
        @RealObject EchoEngine real;

        @Implementation protected void native_setup(Object weakThis) { real.mNativeContext = 1; }

        @Implementation protected int native_init(int sampleRate, int channels, int frameSize) {
            calls.add("echo init " + Arrays.asList(sampleRate, channels, frameSize));
            return 0;
        }
    }
}
