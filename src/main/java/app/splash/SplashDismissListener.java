/*
 * Splash dialog dismiss handler that opens MainActivity and finishes the splash activity, so
 * pressing back in the main screen does not return to the splash.
 */
package app.splash;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaltatro.shanbao.MainActivity;
import com.zaltatro.shanbao.splash.SplashActivity;

public final class SplashDismissListener implements DialogInterface.OnDismissListener {

    public final SplashActivity activity;

    public SplashDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
