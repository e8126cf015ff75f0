// Stand-in for FlutterBoost 1.x's com.idlefish.flutterboost.FlutterBoost (a pub package, not
// served): init keeps the config and starts the stand-in engine (io.flutter.embedding.engine
// .FlutterEngine) when the config says, then tells the lifecycle listener; it tracks the app's
// activities for currentActivity. Its "flutter_boost" channel takes the Dart side's "openPage"
// (url, urlParams, exts, requestCode) to the config's INativeRouter.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private Platform platform;
    private FlutterEngine engine;
    private final List<Activity> activities = new ArrayList<>();
    private final FlutterViewContainerManager containerManager = new FlutterViewContainerManager();
    private Application.ActivityLifecycleCallbacks callbacks;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Keeps the config (replacing an earlier one) and starts the engine now or at the first activity. */
    public void init(Platform platform) {
        if (callbacks != null) this.platform.application.unregisterActivityLifecycleCallbacks(callbacks);
        this.platform = platform;
        engine = null;
        activities.clear();
        callbacks = new ActivityCallbacks();
        platform.application.registerActivityLifecycleCallbacks(callbacks);
        if (platform.whenEngineStart == ConfigBuilder.IMMEDIATELY) startEngine();
    }

    private void startEngine() {
        BoostLifecycleListener listener = platform.lifecycleListener;
        if (listener != null) listener.beforeCreateEngine();
        engine = new FlutterEngine(platform.application);
        new MethodChannel(engine.getDartExecutor(), "flutter_boost").setMethodCallHandler((call, result) -> {
            if (!"openPage".equals(call.method)) {
                result.notImplemented();
                return;
            }
            Integer requestCode = call.argument("requestCode");
            Activity activity = currentActivity();
            platform.router.openContainer(activity != null ? activity : platform.application, call.argument("url"),
                    call.argument("urlParams"), requestCode == null ? 0 : requestCode, call.argument("exts"));
            result.success(true);
        });
        if (listener != null) {
            listener.onEngineCreated();
            listener.onPluginsRegistered();
        }
    }

    /** The engine, or null before it starts. */
    public FlutterEngine engineProvider() {
        return engine;
    }

    /** The activity created or resumed last that is not destroyed, or null. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public FlutterViewContainerManager containerManager() {
        return containerManager;
    }

    public BoostChannel channel() {
        return new BoostChannel(engine);
    }

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            if (engine == null && platform.whenEngineStart == ConfigBuilder.ANY_ACTIVITY_CREATED) startEngine();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activities.remove(activity);
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    }

    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();

        void onPluginsRegistered();

        /**
         * This stub never calls onEngineDestroy, because it never destroys its engine;
         * FlutterBoost calls it when it tears its engine down.
         */
        void onEngineDestroy();
    }

    /** The config that init keeps. */
    public static class Platform {
        final Application application;
        final INativeRouter router;
        final int whenEngineStart;
        final BoostLifecycleListener lifecycleListener;

        Platform(ConfigBuilder builder) {
            application = builder.application;
            router = builder.router;
            whenEngineStart = builder.whenEngineStart;
            lifecycleListener = builder.lifecycleListener;
        }
    }

    public static class ConfigBuilder {
        public static final int IMMEDIATELY = 0;
        /**
         * Only two engine start modes are defined in this stub; FlutterBoost 1.x also has
         * FLUTTER_ACTIVITY_CREATED (1), which starts the engine when the first Flutter activity is
         * created.
         */
        public static final int ANY_ACTIVITY_CREATED = 2;

        final Application application;
        final INativeRouter router;
        int whenEngineStart = ANY_ACTIVITY_CREATED;
        BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        /** Accepted; the stand-in has no debug output. */
        public ConfigBuilder isDebug(boolean isDebug) {
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        /** Nothing is rendered here, so the mode is not used. */
        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public Platform build() {
            return new Platform(this);
        }
    }
}
