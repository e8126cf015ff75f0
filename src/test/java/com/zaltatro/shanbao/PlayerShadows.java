package com.zaltatro.shanbao;

import android.os.Looper;

import com.zaltatro.common.player.kugouplayer.EngineShadows;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * What the player screens send the native player, its effects and the renderer bridge, as lines
 * like "player source /a.mp3", "convert volume 3 0" or "player.EnvironmentalReverb 2=2,100,15,20"
 * (the engine's stand-in, EngineShadows in stubs/, tells them to the listener that reset() sets).
 */
public class PlayerShadows implements EngineShadows.Listener {
    public static final List<String> calls = new ArrayList<>();
    static final Map<AudioEffect, String> names = new IdentityHashMap<>();

    public static void reset() {
        calls.clear();
        names.clear();
        EngineShadows.duration = EngineShadows.position = 0;
        EngineShadows.listener = new PlayerShadows();
    }

    static String role(PlayController player) {
        return player == MediaPlayerManager.Companion.getMediaPlayer() ? "player" : "convert";
    }

    @Override public void played(PlayController player, String call) {
        calls.add(role(player) + " " + call);
    }

    @Override public void added(PlayController player, AudioEffect effect) {
        names.put(effect, role(player) + "." + effect.getClass().getSimpleName());
    }

    @Override public void effect(AudioEffect effect, String call) {
        calls.add((names.containsKey(effect) ? names.get(effect) : effect.getClass().getSimpleName()) + " " + call);
    }

    /** Delivers a native player event: 1 prepared, 2 completion, 3 error. */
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

    /** Closes the screens a test opened (the app counts the started ones for the whole run). */
    public static void close(List<org.robolectric.android.controller.ActivityController<?>> opened) {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Sends the reports the screens left waiting, so that none reaches the backend in a later test. */
    public static void sendReports() {
        new app.core.data.worker.SendTask(app.core.data.worker.MessageSender.INSTANCE).run();
    }

    /** Runs the main looper (its clock too) until the condition holds, for up to 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out; calls: " + calls + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    @Implements(JniBridgeJava.class)
    public static class Bridge {
        @Implementation protected static void nativeModelExpressionJsonWithFadeTime(String json, float fadeTime) {
            calls.add("expression " + json + " " + fadeTime);
        }
    }
}
