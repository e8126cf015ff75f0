/*
 * Robolectric tests of the splash screen's first-launch privacy consent and its later timed
 * hand-off to MainActivity. The "policy" preferences decide the path: with nothing stored a
 * PrivacyDialog is shown, where cancel writes POLICY_CONFIG_UPDATE as true and kills the process,
 * and confirm writes it as false and opens MainActivity. With app_first and POLICY_CONFIG_UPDATE
 * both false no dialog appears, and MainActivity starts only once the main looper has run long
 * enough for the timer.
 */
package com.zaltatro.shanbao.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.zaltatro.shanbao.MainActivity;
import com.zaltatro.shanbao.uitls.SPUtil;
import com.zaltatro.virtualsinger.R;

import java.time.Duration;

import app.splash.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper runs the work the activity posted while starting, such as showing the
     * dialog or arming the timer.
     */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void firstLaunchShowsThePrivacyDialogWithItsLinksAndCancelEndsTheApp() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        // The content must name both agreements in their bracketed form.
        assertTrue(text.contains("《扇宝用户服务协议》和《扇宝隐私政策》"));
        // No "replace" text may be left in the content.
        assertFalse(text.contains("replace"));

        dialog.findViewById(R.id.cancel).performClick();
        // The read defaults to false, so true here proves that cancel wrote the flag.
        assertTrue(SPUtil.getBoolean(app, "policy", "POLICY_CONFIG_UPDATE", false));
        // the dialog's context is its themed wrapper, not the activity: the process is ended
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void confirmStoresTheFlagAndOpensTheHomeScreen() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        // Idling again runs whatever the confirm click posted before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The read defaults to true, so false proves that confirm wrote the flag.
        assertFalse(SPUtil.getBoolean(app, "policy", "POLICY_CONFIG_UPDATE", true));
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterLaunchGoesThroughTheTimer() {
        // Both flags false is the state the other tests expect to skip the privacy dialog.
        SPUtil.setBoolean(app, "policy", "app_first", false);
        SPUtil.setBoolean(app, "policy", "POLICY_CONFIG_UPDATE", false);
        SplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        // Right after launch nothing has been started yet: the hand-off waits for the timer.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing 250 ms of looper time is enough for the timer to fire, start MainActivity and
        // finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
