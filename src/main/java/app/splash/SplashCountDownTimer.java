/*
 * Splash timer that ignores ticks and, once the full time has passed, calls
 * SplashActivity.startMainActivity with the held activity; cancelling the timer prevents that
 * call.
 */
package app.splash;

import android.os.CountDownTimer;

import com.zaltatro.shanbao.splash.SplashActivity;

public final class SplashCountDownTimer extends CountDownTimer {

    public final SplashActivity activity;

    public SplashCountDownTimer(SplashActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        SplashActivity.startMainActivity(activity);
    }
}
