/*
 * Launch screen. If the app's task already has a root and this was a launcher MAIN intent, it
 * finishes at once and leaves the existing task in front. Otherwise it reads two flags from the
 * "policy" preferences. When both are false it starts a SplashCountDownTimer; if either is true it
 * shows a lazily built PrivacyDialog and hands its dismissal to SplashDismissListener.
 * startMainActivity opens MainActivity and closes the splash. The class also caches views by id.
 */
package com.zaltatro.shanbao.splash;

import android.content.Intent;
import android.view.View;

import app.base.BaseActivity;
import app.splash.PrivacyDialog;
import app.splash.SplashCountDownTimer;
import app.splash.SplashDismissListener;

import com.zaltatro.shanbao.MainActivity;
import com.zaltatro.shanbao.uitls.SPUtil;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SplashActivity extends BaseActivity {

    public final Lazy splashDialog ;

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return com.zaltatro.virtualsinger.R.layout.activity_splash;
    }

    @Override
    public void initView() {
        // A relaunch from the launcher while the app is already running would otherwise stack a
        // second splash on the existing task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "mainIntent");
            String action = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intrinsics.areEqual(Intent.ACTION_MAIN, action)) {
                finish();
                return;
            }
        }
        // Both flags default to true when absent, so a fresh install always takes the privacy
        // dialog branch.
        boolean isPolicyConfigUpdate = SPUtil.getBoolean(this, "policy", "POLICY_CONFIG_UPDATE", true);
        boolean isFirst = SPUtil.getBoolean(this, "policy", "app_first", true);
        if (!isFirst && !isPolicyConfigUpdate) {
            new SplashCountDownTimer(this, 200L, 1000L).start();
        } else {
            ((PrivacyDialog) this.splashDialog.getValue()).show();
            PrivacyDialog dialog = ((PrivacyDialog) this.splashDialog.getValue());
            dialog.setOnDismissListener(new SplashDismissListener(this));
        }
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        // A view that findViewById does not find is stored as null, which reads back as absent, so
        // it is looked up again on the next call.
        View view = (View) this.cachedViews.get(i);

        if (view == null) {
            view = findViewById(i);
            this.cachedViews.put(i, view);
        }
        return view;
    }

    public HashMap cachedViews;

    public SplashActivity() {
        // The dialog is built only on the first getValue call, so the timer branch never creates
        // it.
        this.splashDialog = LazyKt.lazy(new Function0<PrivacyDialog>() {
            @Override
            public final PrivacyDialog invoke() {
                return new PrivacyDialog(com.zaltatro.shanbao.splash.SplashActivity.this);
            }
        });
    }

    public static final void startMainActivity(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing the splash removes it from the back stack, so pressing back in MainActivity
        // does not return here.
        activity.finish();
    }
}
