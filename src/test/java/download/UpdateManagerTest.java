package download;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.studio.autoupdate.UpdateDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendServer server = BackendServer.get();
    private final List<Integer> states = new ArrayList<>();
    private UpdateManager manager;

    @Before
    public void setUp() {
        UpdateManager.instance = null;
        DownloadServiceHelper.binder = null;
        DatabaseManager.instance = null;
        // the bound download service, as the system would connect it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, com.studio.autoupdate.DownloadService.class),
                Robolectric.buildService(com.studio.autoupdate.DownloadService.class).create().get().onBind(new Intent()));
    }

    @After
    public void restoreRelease() throws Exception {
        server.release.put("versionCode", "10073").put("forceUpdate", 0);
        server.updateFailing = false;
    }

    /** A check by a fresh manager (as at app start), its state once the answer is handled. */
    private int check() throws Exception {
        UpdateManager.instance = null;
        manager = UpdateManager.getInstance(app);
        manager.init("10033", "key", server.baseUrl + "update/check");
        manager.callback = (state, info) -> states.add(state);
        manager.showDialog = true;
        UpdateManager.CheckVersionTask task = manager.new CheckVersionTask();
        task.start();
        task.join();
        shadowOf(Looper.getMainLooper()).idle();
        return states.get(states.size() - 1);
    }

    @Test
    public void eachAnswerGivesItsState() throws Exception {
        assertEquals(7, check());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(0, ((DownloadInfo) dialog.getSerializableExtra("DownloadInfo")).state);

        server.release.put("forceUpdate", 1);
        assertEquals(3, check());
        assertEquals(1, ((DownloadInfo) shadowOf(app).getNextStartedActivity().getSerializableExtra("DownloadInfo")).state);
        server.release.put("versionCode", "10072");
        assertEquals(2, check());
        assertNull(shadowOf(app).getNextStartedActivity());

        int reports = server.reports.size();
        server.updateFailing = true;
        assertEquals(6, check());
        for (int i = 0; i < 100 && server.reports.size() == reports; i++) {
            Thread.sleep(50);
        }
        assertEquals("10033", server.reports.get(reports).get("proId"));
    }

    @Test
    public void forcedPromptKeepsBackAndOkDownloadsTheApk() throws Exception {
        server.release.put("forceUpdate", 1);
        check();
        ActivityController<UpdateDialogActivity> controller = Robolectric.buildActivity(UpdateDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        UpdateDialogActivity dialog = controller.get();
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());
        assertEquals("新增歌曲与音效", dialog.messageView.getText().toString());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        dialog.confirmButton.performClick();
        assertTrue(dialog.isFinishing());
        Intent done = null;
        for (int i = 0; i < 400 && done == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("action.complete.download".equals(sent.getAction())) done = sent;
            }
        }
        assertNotNull(done);
        assertEquals(manager.downloadedPath, done.getStringExtra("path_value"));
        assertArrayEquals(server.apk, Files.readAllBytes(new File(manager.downloadedPath).toPath()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("channel_autoupdate"));
    }
}
