package com.zaltatro.shanbao;

import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test stand-in for the native player, its effects and the renderer bridge: records what the Java
 * side sends them, as lines like "source /a.mp3", "volume 3 0" or "player.EnvironmentalReverb 2=2,100,15,20".
 */
public class PlayerShadows {
    public static final List<String> calls = new ArrayList<>();
    static final Map<AudioEffect, String> names = new IdentityHashMap<>();
    public static long duration;
    public static long position;

    public static void reset() {
        calls.clear();
        names.clear();
        duration = position = 0;
    }

    /** Delivers a native player event: 1 prepared, 2 completion. */
    public static void event(PlayController player, int what) {
        player.mEventHandler.sendMessage(player.mEventHandler.obtainMessage(what, 0, 0));
    }

    /** Starts the BI sender as the home screen does (once), so the screens' reports can be queued. */
    public static void startBiSender() {
        app.core.data.worker.MessageSender sender = app.core.data.worker.MessageSender.INSTANCE;
        if (!sender.started) {
            sender.started = true;
            sender.handlerThread.start();
            sender.handler = sender.new SendHandler(sender.handlerThread.getLooper());
            app.core.ConfigProvider.getInstance().init();
        }
    }

    /** Runs the main looper (its clock too) until the condition holds, for up to 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out; calls: " + calls
                + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static String ints(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder());
        StringBuilder out = new StringBuilder();
        while (buffer.remaining() >= 4) out.append(out.length() > 0 ? "," : "").append(buffer.getInt());
        return out.toString();
    }

    @Implements(PlayController.class)
    public static class Player {
        @RealObject PlayController real;

        String role() { return real == MediaPlayerManager.Companion.getMediaPlayer() ? "player" : "convert"; }

        @Implementation protected void native_setup(Object weakThis) { real.mNativeContext = 1; }

        @Implementation protected void _setDataSource(String path, Object info) { calls.add("source " + path); }

        @Implementation protected void _prepare() { calls.add("prepare"); }

        @Implementation protected void _prepareAsync() { calls.add("prepareAsync"); }

        @Implementation protected void _start() { calls.add(role() + " start"); }

        @Implementation protected void _seekTo(long ms) { calls.add("seek " + ms); }

        @Implementation protected void _startConvert(String src, String dst, int format) {
            calls.add("convert " + src + " " + dst + " " + format);
        }

        @Implementation protected void setVolume(int volume, int track) { calls.add(role() + " volume " + volume + " " + track); }

        @Implementation protected void setPlaySpeed(int numerator, int denominator) { calls.add("speed " + numerator + "/" + denominator); }

        @Implementation protected boolean addEffect(AudioEffect effect, int index) {
            names.put(effect, role() + "." + effect.getClass().getSimpleName());
            return true;
        }

        @Implementation protected long getDuration() { return duration; }

        @Implementation protected long getCurrentPosition() { return position; }
    }

    @Implements(AudioEffect.class)
    public static class Effect {
        @RealObject AudioEffect real;

        String name() { return names.containsKey(real) ? names.get(real) : real.getClass().getSimpleName(); }

        @Implementation protected int native_setParameter(int keySize, byte[] key, int valueSize, byte[] value) {
            calls.add(name() + " " + ints(key) + "=" + ints(value));
            return 0;
        }

        @Implementation protected int native_setEnabled(boolean enabled) {
            calls.add(name() + " enabled " + enabled);
            return 0;
        }
    }

    @Implements(JniBridgeJava.class)
    public static class Bridge {
        @Implementation protected static void nativeModelExpressionJsonWithFadeTime(String json, float fadeTime) {
            calls.add("expression " + json + " " + fadeTime);
        }
    }
}
