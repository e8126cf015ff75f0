/*
 * Sets up the process when the application starts. attachBaseContext initializes MMKV storage.
 * onCreate then sets the static context fields, installs a one-time set of service hooks,
 * registers activity tracking and configures the FlutterBoost engine with the native page router.
 */
package com.zaltatro.shanbao;

import android.app.Application;
import android.content.Context;

import app.bridge.FlutterChannelRegistrar;
import app.bridge.PageNativeRouter;
import app.hook.LocationHub;
import app.hook.ServiceHook;
import app.hook.WifiObserverHub;
import app.hook.WifiSafeGuard;
import app.hook.WifiStateHub;
import app.base.ActivityTracker;

import com.idlefish.flutterboost.FlutterBoost;
import com.zaltatro.shanbao.uitls.SPUtil;
import com.tencent.mmkv.MMKV;

import io.flutter.embedding.android.FlutterView;

import app.util.AppUtils;

public final class App extends Application {

    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AppUtils.appContext = this;
        // AppUtils.initialized becomes true only after every hook step succeeds, so any failure
        // leaves it false for later checks.
        if (!AppUtils.initialized) {
            try {
                AppUtils.exemptHiddenApis("L");
                AppUtils.exposeHiddenClasses();
                ServiceHook.installHooks(this);
                // The guard's singleton supplies one provider that all three hubs share.
                WifiSafeGuard guard = WifiSafeGuard.WifiGuardHolder.instance;
                WifiObserverHub.observers.provider = guard.wifiProvider;
                WifiStateHub.observers.provider = guard.wifiProvider;
                LocationHub.observers.provider = guard.wifiProvider;
                AppUtils.initialized = true;
            } catch (Throwable t) {
                // A failed hook step is only printed, and startup goes on without the remaining
                // hooks.
                t.printStackTrace();
            }
        }

        registerActivityLifecycleCallbacks(ActivityTracker.TrackerHolder.instance);

        SPUtil.getBoolean(application, "policy", "POLICY_CONFIG_UPDATE", true);
        // 开启flutterBoost
        PageNativeRouter pageRouter = PageNativeRouter.INSTANCE;
        // The engine starts when any activity is created, and pages render through a texture view.
        // pageRouter decides how routes open, and FlutterChannelRegistrar receives the engine
        // lifecycle events.
        FlutterBoost.ConfigBuilder boostSingleViewBuilder = new FlutterBoost.ConfigBuilder(application, pageRouter)
                .isDebug(true)
                .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                .renderMode(FlutterView.RenderMode.texture)
                .lifecycleListener(new FlutterChannelRegistrar());
        FlutterBoost.instance().init(boostSingleViewBuilder
                .build());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MMKV is set up here, before onCreate runs, so storage is ready for everything done in
        // onCreate.
        MMKV.initialize(base);
    }

}
