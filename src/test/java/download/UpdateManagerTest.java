/*
 * Checks the update flow: a version check against a LoopbackServer or the BackendServer, the
 * prompt activity it starts, and the APK download through the real download service. setUp clears
 * the static singletons, routes reports to the server's /report and hands bindService the
 * service's binder. It also records each callback state and each listener event in thread-safe
 * lists. check runs one CheckVersionTask on its own thread, waits for it, runs the main looper so
 * posted results land, and returns the activity it started, if any. Tests then build that activity
 * and press its buttons.
 */
package download;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.download.core.DownloadSettings;
import backend.BackendServer;

import com.studio.autoupdate.UpdateDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.LoopbackServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LoopbackServer.waitFor;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoopbackServer server;
    private UpdateManager updates;
    /**
     * Filled from background threads, hence copy-on-write lists.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<String> told = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        UpdateManager.instance = null;
        DownloadServiceHelper.binder = null;
        // The helper's binder and connections are static, so they are cleared here, or the next
        // test would reuse a binder from an earlier Application.
        DownloadServiceHelper.connections.clear();
        DatabaseManager.instance = null;
        DownloadSettings.instance = null;
        server = new LoopbackServer();
        server.file = new byte[200_000];
        new Random(3).nextBytes(server.file);
        // Failure reports go to the server's /report, where their form bodies are kept for the
        // assertions.
        UpdateManager.reportServer = server.base + "/report";
        // the system's part: binding the app's download service hands over its binder
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, com.studio.autoupdate.DownloadService.class),
                Robolectric.buildService(com.studio.autoupdate.DownloadService.class).create().get().onBind(null));
        updates = UpdateManager.getInstance(app);
        // App id 10033 is what the first report's proId is expected to carry.
        updates.init("10033", "key", server.base + "/check");
        updates.showDialog = true;
        updates.callback = (state, info) -> states.add(state);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        updates.updateListener = new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // Reads the current progress from notification 1638801's extras, so each entry
                // shows what the notification displays at that moment.
                told.add("progress " + shadowOf(notifications).getNotification(1638801).extras.getInt("android.progress"));
            }

            @Override
            public boolean onComplete(String filePath) {
                // Returns the result of add, which is true for a list.
                return told.add("complete " + filePath);
            }

            @Override
            public void onError() {
                told.add("error");
            }
        };
        // Runs anything posted to the main looper during setup before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Checks against an answer; the prompt started, if any. */
    private Intent check(int code, String answer) throws InterruptedException {
        server.code = code;
        server.answer = answer;
        return check();
    }

    private Intent check() throws InterruptedException {
        // CheckVersionTask is an inner Thread of UpdateManager, so it is created on this instance.
        Thread task = updates.new CheckVersionTask();
        task.start();
        task.join();
        // Idling after join delivers results posted to the main thread, including the activity
        // start read next.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the answer starts no prompt.
        return shadowOf(app).getNextStartedActivity();
    }

    private String update(int forced) {
        // versionCode 20000 with forceUpdate 1 or 0, and a download URL pointing at the server's
        // /file.
        return "{\"code\":200,\"name\":\"VS\",\"versionName\":\"2.0\",\"versionCode\":\"20000\",\"forceUpdate\":"
                + forced + ",\"desc\":\"修复了问题\",\"url\":\"" + server.base + "/file\"}";
    }

    @Test
    public void eachAnswerGivesItsStateAndPrompt() throws Exception {
        // A 500 starts no prompt but posts one report.
        assertNull(check(500, "down: a=1&b=2+3 (100%)"));
        waitFor(() -> server.reports.size() == 1);
        assertTrue(server.reports.get(0), server.reports.get(0).startsWith("proId=10033&imei=&model="));
        // The content is the answer text form-encoded: ':' as %3A, space as +, '=' as %3D, '&' as
        // %26, '+' as %2B, parentheses as %28 and %29, '%' as %25.
        assertTrue(server.reports.get(0).endsWith("&content=down%3A+a%3D1%26b%3D2%2B3+%28100%25%29&version=1.0.0"));

        // An answer with versionCode 10072 and no URL starts no prompt.
        assertNull(check(200, "{\"code\":200,\"versionCode\":\"10072\"}"));

        UpdateDialogActivity forced = Robolectric.buildActivity(UpdateDialogActivity.class, check(200, update(1))).setup().get();
        assertEquals("修复了问题", forced.messageView.getText().toString());
        // A forced update hides cancel and ignores back.
        assertEquals(View.GONE, forced.cancelButton.getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());

        UpdateDialogActivity optional = Robolectric.buildActivity(UpdateDialogActivity.class, check(200, update(0))).setup().get();
        assertEquals(View.VISIBLE, optional.cancelButton.getVisibility());
        optional.onBackPressed();
        assertTrue(optional.isFinishing());
        // The callback is expected to have seen 6, 2, 3 and 7, in that order, over the four
        // checks.
        assertEquals(Arrays.asList(6, 2, 3, 7), states);
    }

    @Test
    public void acceptingTheUpdateDownloadsTheApkWithProgressAndBroadcastsIt() throws Exception {
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, check(200, update(0))).setup().get();
        // Confirming closes the dialog and starts the download of /file.
        dialog.confirmButton.performClick();
        assertTrue(dialog.isFinishing());
        waitFor(() -> told.contains("complete " + updates.downloadedPath));
        // The entry just before complete is the last progress, read from the notification as 100.
        assertEquals("progress 100", told.get(told.size() - 2));
        Intent done = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "action.complete.download".equals(i.getAction())).findFirst().get();
        assertEquals(updates.downloadedPath, done.getStringExtra("path_value"));
        assertArrayEquals(server.file, Files.readAllBytes(new File(updates.downloadedPath).toPath()));
        // Once the download is done, the progress notification is gone.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void theBackendReplacementAnswersEachAppIdWithItsEntry() throws Exception {
        // BackendServer answers per appId: 99999 is expected to give a report and no prompt, 10083
        // no prompt, and 10081 a prompt whose download matches its APK.
        String backend = BackendServer.start();
        updates.init("99999", "key", backend + "update/check?appId=99999");
        assertNull(check());
        waitFor(() -> BackendServer.get().reports.size() == 1);
        assertEquals("99999", BackendServer.get().reports.get(0).get("proId"));
        updates.init("10083", "key", backend + "update/check?appId=10083");
        assertNull(check());
        updates.init("10081", "key", backend + "update/check?appId=10081");
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, check()).setup().get();
        assertEquals("新增歌曲与音效", dialog.messageView.getText().toString());
        dialog.confirmButton.performClick();
        waitFor(() -> told.contains("complete " + updates.downloadedPath));
        assertArrayEquals(BackendServer.get().apk("10081"), Files.readAllBytes(new File(updates.downloadedPath).toPath()));
        // Three checks and three states, expected in this order.
        assertEquals(Arrays.asList(6, 2, 7), states);
    }

    @Test
    public void aDownloadFromAServerThatDoesNotAnswerFailsAndIsReported() throws Exception {
        DownloadInfo update = new DownloadInfo();
        try (ServerSocket socket = new ServerSocket(0)) {
            // The port comes from a socket closed right away, so the download cannot connect.
            update.url = "http://127.0.0.1:" + socket.getLocalPort() + "/app.apk";
        }
        updates.startDownload(update);
        waitFor(() -> told.contains("error") && server.reports.size() == 1);
        // After the failed download, updateStatus is expected to be 6.
        assertEquals(6, updates.updateStatus);
        // The null in the expected text is what the message shows for a DownloadInfo that carries
        // only a url.
        assertTrue(server.reports.get(0).contains("&content=" + URLEncoder.encode("新版null下载失败", "UTF-8") + "&"));
    }
}
