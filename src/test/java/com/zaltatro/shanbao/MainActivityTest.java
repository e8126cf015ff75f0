/*
 * Launches MainActivity under Robolectric and checks what start-up does: it starts the player
 * service, shows the home guide, wires the buttons, syncs the policy config and reads a channel
 * from the APK to set up the SDK state. Further tests check click reports and Flutter page routes,
 * the back-press exit, background notices to Flutter, and JniBridgeJava's asset loading. Static
 * state that outlives a test is cleared in setUp. Background work is awaited by polling while the
 * main looper is idled.
 */
package com.zaltatro.shanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.zaltatro.shanbao.service.MediaPlayerService;
import com.zaltatro.shanbao.uitls.SPUtil;
import com.zaltatro.shanbao.view.guideview.GuideView;
import com.zaltatro.virtualsinger.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.base.ActivityTracker;
import app.bridge.util.CoroutineUtil;
import app.core.StateHolder;
import backend.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.get();
        // The channel, the initialized flag and the tracker's started count are static and would
        // carry over, so they are reset to let each launch repeat the first-time setup.
        CoroutineUtil.channel = null;
        StateHolder.initialized = false;
        ActivityTracker.TrackerHolder.instance.startedCount = 0;
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume, and idling then runs the
        // work it posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so posted
     * callbacks run, and fails if the condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void initViewStartsThePlayerServiceShowsTheGuideAndWiresEveryButton() throws Exception {
        MainActivity main = launch();
        // getNextStartedService returns the first service start the shadow application recorded.
        assertEquals(MediaPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The guide is the decor view's last child, so it is drawn over the content.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        assertFalse(SPUtil.getBoolean(app, "guide", "guide_home", true));
        for (int id : new int[]{R.id.iv_create, R.id.ll_song_menu, R.id.ll_mine, R.id.iv_play, R.id.tv_http, R.id.tv_test}) {
            assertTrue(main.findViewById(id).hasOnClickListeners());
        }
        assertTrue(StateHolder.initialized);
        // With the test's own APK the channel comes out as "0".
        assertEquals("0", StateHolder.channel);
        // first launch: the config sync clears app_first and keeps the server's agreement version
        waitFor(() -> !SPUtil.getBoolean(app, "policy", "app_first", true));
        assertEquals(BackendServer.agreementVersion, SPUtil.getString(app, "policy", "CONFIG_VERSION"));
    }

    @Test
    public void aChangedAgreementVersionAsksForConsentAgain() throws Exception {
        // A repeat launch with the stored version equal to the server's should leave the update
        // flag false.
        SPUtil.setBoolean(app, "policy", "app_first", false);
        SPUtil.setString(app, "policy", "CONFIG_VERSION", BackendServer.agreementVersion);
        launch();
        waitFor(() -> !SPUtil.getBoolean(app, "policy", "POLICY_CONFIG_UPDATE", true));

        // A stored version that differs sets POLICY_CONFIG_UPDATE to true and is replaced with the
        // server's version.
        SPUtil.setString(app, "policy", "CONFIG_VERSION", "an older version");
        launch();
        waitFor(() -> SPUtil.getBoolean(app, "policy", "POLICY_CONFIG_UPDATE", false));
        assertEquals(BackendServer.agreementVersion, SPUtil.getString(app, "policy", "CONFIG_VERSION"));
    }

    @Test
    public void createAndMineReportTheirClickAndOpenTheirPageOnceFlutterAnswers() throws Exception {
        MainActivity main = launch();
        // A Dart-side handler on the channel answers false, and the activity waits for that answer
        // before opening the page.
        FlutterBoost.instance().engineProvider().getDartExecutor()
                .setDartHandler("channelVirtualSinger", (call, result) -> result.success(false));
        // Counting events now isolates the one this click reports.
        int before = backend.events.size();

        main.findViewById(R.id.iv_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("virtual_singer://flutterSearchHomePage", page.getStringExtra("url"));
        waitFor(() -> backend.events.size() > before);
        Map<String, String> event = backend.events.get(before);
        // The click report has code 10033, with a=20002 in its data.
        assertEquals("10033", event.get("code"));
        assertTrue(event.get("data").contains("a=20002"));

        // logged out, "mine" goes to the login page
        main.findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("virtual_singer://login", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void backTwiceExitsTheSeekBarAsksForExpressionsAndLeavingTellsFlutter() {
        List<Object> events = new ArrayList<>();
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FlutterBoost.instance().engineProvider().getDartExecutor()
                .setDartHandler("flutter_boost", (call, result) -> events.add(call.argument("name")));

        ((SeekBar) main.findViewById(R.id.seek_bar)).setProgress(10);
        assertNull(ShadowToast.getLatestToast());
        shadowOf((SeekBar) main.findViewById(R.id.seek_bar)).getOnSeekBarChangeListener()
                .onProgressChanged(main.findViewById(R.id.seek_bar), 20, true);
        assertEquals("请先获取表情json", ShadowToast.getTextOfLatestToast());

        // The first back press only shows the exit hint. The second finishes the activity and
        // stops MediaPlayerService.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(MediaPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        controller.pause().stop();
        // the app went to the background: Flutter hears it, and the player stops
        assertTrue(events.contains("appDidEnterBackground"));
        assertTrue(events.contains("player_status_change"));
    }

    @Test
    public void theChannelComesFromTheSigningBlockElseTheZipCommentAndOnlyANumberSetsUpTheSdk() throws Exception {
        // A signing block under ID 0x881155ff holding "1005", with no zip comment, makes "1005"
        // the channel for both holders.
        app.getApplicationInfo().sourceDir = apk(signingBlock(0x881155ff, "1005"), null).getPath();
        launch();
        assertEquals("1005", CoroutineUtil.channel);
        assertEquals("1005", StateHolder.channel);

        CoroutineUtil.channel = null;
        StateHolder.initialized = false;
        // A block under another ID is not read, so the zip comment "2002" is used.
        app.getApplicationInfo().sourceDir = apk(signingBlock(0x12345678, "9"), "2002").getPath();
        launch();
        assertEquals("2002", CoroutineUtil.channel);
        assertEquals("2002", StateHolder.channel);

        CoroutineUtil.channel = null;
        StateHolder.initialized = false;
        // With no block and the comment "beta", the channel is set, but a value that is not a
        // number leaves the SDK state uninitialized.
        app.getApplicationInfo().sourceDir = apk(null, "beta").getPath();
        launch();
        assertEquals("beta", CoroutineUtil.channel);
        assertFalse(StateHolder.initialized);
    }

    /** The model's files as the renderer reads them through the bridge: two textures, then another model's file. */
    @Test
    public void theBridgeGivesEachModelFileItsOwnBytes() throws Exception {
        File apk = folder.newFile();
        String[] paths = {"m/texture_00.png", "m/texture_01.png", "m/m.model3.json", "n/n.model3.json"};
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // Each asset holds one byte equal to its index, so the first byte returned shows which
            // file was read.
            for (int i = 0; i < paths.length; i++) {
                out.putNextEntry(new ZipEntry("assets/" + paths[i]));
                out.write(new byte[]{(byte) i});
                out.closeEntry();
            }
        }
        // A new AssetManager reads the zip as an asset path, and the ContextWrapper hands it to
        // the bridge through getAssets.
        android.content.res.AssetManager assets = new android.content.res.AssetManager();
        assets.addAssetPath(apk.getPath());
        JniBridgeJava.SetContext(new android.content.ContextWrapper(app) {
            @Override
            public android.content.res.AssetManager getAssets() {
                return assets;
            }
        });
        for (int i = 0; i < paths.length; i++) {
            assertEquals(i, JniBridgeJava.LoadFile(paths[i])[0]);
        }
        // The same path returns the identical array twice, so LoadFile keeps results per path.
        assertTrue(JniBridgeJava.LoadFile(paths[3]) == JniBridgeJava.LoadFile(paths[3]));
    }

    /** An APK Signing Block holding one ID-value pair. */
    private static byte[] signingBlock(int id, String value) {
        // Little-endian layout: the size (u64), then the pair as a u64 length covering the 4-byte
        // ID and the value, the ID, and the value; then the size again and the 16-byte magic. For
        // "1005" the pair is 8 + 4 + 4 = 16 bytes, the size is 16 + 8 + 16 = 40 and the array is
        // 48 bytes.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int pair = 8 + 4 + bytes.length;
        ByteBuffer block = ByteBuffer.allocate(8 + pair + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        long size = pair + 8 + 16;
        block.putLong(size).putLong(4 + bytes.length).putInt(id).put(bytes).putLong(size);
        block.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        return block.array();
    }

    /** A zip with one entry, the signing block (if any) before its central directory and the comment (if any). */
    private File apk(byte[] block, String comment) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
            if (comment != null) out.setComment(comment);
        }
        byte[] bytes = zip.toByteArray();
        int commentLength = comment == null ? 0 : comment.getBytes(StandardCharsets.UTF_8).length;
        // The end-of-central-directory record is 22 bytes followed by the comment, and it closes
        // the file.
        int eocd = bytes.length - 22 - commentLength;
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 16 within that record holds where the central directory starts.
        int centralDir = buffer.getInt(eocd + 16);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        // The block is spliced in just before the central directory, where APK signing blocks are
        // placed, and everything from the directory on follows it.
        result.write(bytes, 0, centralDir);
        if (block != null) {
            result.write(block);
            // The offset is patched through the buffer wrapping the array before the tail holding
            // that record is copied out, so the file carries the shifted offset and still opens as
            // a zip.
            buffer.putInt(eocd + 16, centralDir + block.length);
        }
        result.write(bytes, centralDir, bytes.length - centralDir);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(result.toByteArray());
        }
        return file;
    }
}
