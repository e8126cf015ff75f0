/*
 * Runs the tuning screen against a local backend from BackendServer and player shadows that record
 * each player, effect and converter call as a string, so assertions compare exact strings such as
 * "player volume 3 0". setUp logs in, gets an authorization token, uploads four bytes as the
 * accompaniment, and puts the resulting URL into the ProductionModel sent through the intent.
 * Every test opens screens through open(), which records each controller. tearDown waits for the
 * background load to prepare the player, closes every recorded screen, stops the shared player and
 * sends the collected reports. Save tests drive the converter's events and completion listener
 * directly instead of running a real conversion.
 */
package com.zaltatro.shanbao.tuning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.ui.dialog.DeleteSongDialog;

import backend.BackendServer;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.zaltatro.common.player.kugouplayer.EngineShadows;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.shanbao.PlayerShadows;
import com.zaltatro.shanbao.channel.ChannelNameNatKt;
import com.zaltatro.shanbao.channel.ChannelVirtualSingerKt;
import com.zaltatro.shanbao.model.Music;
import com.zaltatro.shanbao.model.ProductionModel;
import com.zaltatro.shanbao.model.UserInfo;
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager;
import com.zaltatro.shanbao.network.song.CommonApi;
import com.zaltatro.virtualsinger.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TuningActivityTest {
    /**
     * One client is shared by all tests for the direct backend calls made in setUp.
     */
    private static final OkHttpClient http = new OkHttpClient();
    private String baseUrl;
    private ProductionModel production;
    /**
     * Every screen opened is kept here so tearDown can close them all, including screens a test
     * never finished.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    private static JSONObject post(Request.Builder request) throws Exception {
        // Only the "data" object of the backend reply is returned; a reply without it throws and
        // fails the test.
        return new JSONObject(http.newCall(request.build()).execute().body().string()).getJSONObject("data");
    }

    @Before
    public void setUp() throws Exception {
        // The returned base URL ends with a slash, since paths such as "v1/login/password" are
        // appended to it directly.
        baseUrl = BackendServer.start();
        // The shadow call logs are reset before each test, so a string found later was recorded by
        // this test.
        PlayerShadows.reset();
        PlayerShadows.startBiSender();
        JSONObject account = post(new Request.Builder().url(baseUrl + "v1/login/password")
                .post(new FormBody.Builder().add("mobile", "13800138000").add("password", "sing2020").build()));
        UserInfo user = new UserInfo();
        user.userid = account.get("userid").toString();
        user.token = account.getString("token");
        // The screen reads the logged-in user from this global; saveFailuresToastAndKeepTheScreen
        // sets it to null to make saving fail.
        ChannelVirtualSingerKt.userInfo = user;
        String authorization = new CommonApi().getOkHttp().newCall(new Request.Builder()
                .url(baseUrl + "v2/authorization?type=1&userid=" + user.userid + "&token=" + user.token).build())
                .execute().body().string().replaceAll(".*\"authorization\":\"([^\"]+)\".*", "$1");
        JSONObject upload = post(new Request.Builder().url(baseUrl + "v1/bss/upload?ext=mp3").header("Authorization", authorization)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), new byte[] {1, 2, 3, 4})));
        production = new ProductionModel();
        production.title = "晨光";
        production.lyric = "[00:00.50]晨光照进窗台\n[00:04.00]我轻轻唱起歌来";
        production.opusId = 1;
        production.userId = user.userid;
        production.playUrl = upload.getString("MUSIC_URL");
        // The accompaniment's name reappears in the downloaded file's name, which the first test
        // checks through "晨光伴奏_".
        production.musicInfo = new Music("晨光伴奏", production.playUrl);
    }

    /** The screen loads the accompaniment in the background: the player is left stopped once it has. */
    @After
    public void tearDown() {
        // Waiting for the prepare first keeps a late background load from reaching the player
        // after stopPlayer has run.
        PlayerShadows.waitFor(() -> PlayerShadows.calls.contains("player prepare"));
        PlayerShadows.close(opened);
        MediaPlayerManager.Companion.getInstance().stopPlayer();
        PlayerShadows.sendReports();
    }

    private ActivityController<TuningActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuningActivity.class)
                .putExtra(TuningActivity.PRODUCTION_MODEL, production);
        ActivityController<TuningActivity> screen = Robolectric.buildActivity(TuningActivity.class, intent).setup();
        opened.add(screen);
        return screen;
    }

    /**
     * setProgress alone reports a change that did not come from the user, so a start and stop of
     * tracking are sent to mimic a drag being released. The track and speed sliders are moved
     * through this, while tone and mix are set with setProgress alone.
     */
    private static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void opensLoadsTheTracksSwitchesTabsAndPlaysTheProduction() {
        TuningActivity activity = open().get();
        assertEquals("晨光", ((TextView) activity.findViewById(R.id.tv_work_title)).getText().toString());
        PlayerShadows.waitFor(() -> PlayerShadows.calls.contains("player prepare"));
        // The player was given a file named after the accompaniment, showing the download and
        // prepare ran in the background.
        assertTrue(PlayerShadows.calls.stream().anyMatch(c -> c.startsWith("player source ") && c.contains("晨光伴奏_")));

        activity.findViewById(R.id.tv_volume_title).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_volume).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mix).getVisibility());
        activity.findViewById(R.id.tv_speed_title).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_speed).getVisibility());
        activity.findViewById(R.id.tv_mix_title).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mix).getVisibility());

        activity.findViewById(R.id.iv_tuning_music_play).performClick();
        // Pressing play fills mFilePath, and the player is then given that exact path and prepared
        // asynchronously.
        PlayerShadows.waitFor(() -> !activity.getMFilePath().isEmpty() && PlayerShadows.calls.contains("player prepareAsync"));
        assertTrue(PlayerShadows.calls.contains("player source " + activity.getMFilePath()));
    }

    @Test
    public void eachControlReachesItsEffectWithItsValue() {
        TuningActivity activity = open().get();
        activity.findViewById(R.id.ll_ktv).performClick();
        assertTrue(PlayerShadows.calls.contains("player.VIPER3DEffect enabled true"));
        // Choosing KTV enables the 3D effect and sets the reverb to 2,100,15,20.
        assertTrue(PlayerShadows.calls.contains("player.EnvironmentalReverb 2=2,100,15,20"));
        ((SeekBar) activity.findViewById(R.id.sb_tone)).setProgress(3);
        // Tone progress 3 changes only the third reverb value, from 15 to 30.
        assertTrue(PlayerShadows.calls.contains("player.EnvironmentalReverb 2=2,100,30,20"));
        ((SeekBar) activity.findViewById(R.id.sb_mix)).setProgress(9);
        // Mix progress 9 changes only the fourth value, from 20 to 200, while the tone's 30 is
        // kept.
        assertTrue(PlayerShadows.calls.contains("player.EnvironmentalReverb 2=2,100,30,200"));
        activity.findViewById(R.id.ll_theater).performClick();
        // Switching to theater changes the first value from 2 to 4 and the third to 38, while the
        // mix value 200 carries over.
        assertTrue(PlayerShadows.calls.contains("player.EnvironmentalReverb 2=4,100,38,200"));
        activity.findViewById(R.id.ll_record).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_tone).getVisibility());
        // Choosing record hides the tone controls and turns its tab label white.
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.tv_tuning_record)).getCurrentTextColor());

        release(activity.findViewById(R.id.sb_background_track), 8);
        release(activity.findViewById(R.id.sb_person_track), 2);
        release(activity.findViewById(R.id.sb_speed), 10);
        assertTrue(PlayerShadows.calls.contains("player volume 3 0"));
        assertTrue(PlayerShadows.calls.contains("player volume -3 1"));
        // Background progress 8 gives volume 3 on track 0, person progress 2 gives volume -3 on
        // track 1, and speed progress 10 gives 15/10, shown as "1.5倍播放".
        assertTrue(PlayerShadows.calls.contains("player speed 15/10"));
        assertEquals("1.5倍播放", ((TextView) activity.findViewById(R.id.tv_speed_tips)).getText().toString());
    }

    @Test
    public void saveConvertsTheMixUploadsItAndOpensMine() throws Exception {
        TuningActivity activity = open().get();
        File mix = File.createTempFile("mix", "");
        // The converter's output is mFilePath plus "convert.mp3"; three bytes are written there so
        // the upload has a file that is not empty.
        Files.write(new File(mix.getPath() + "convert.mp3").toPath(), new byte[] {5, 6, 7});
        activity.setMFilePath(mix.getPath());
        activity.findViewById(R.id.ll_music).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_tone)).setProgress(2);
        release(activity.findViewById(R.id.sb_person_track), 7);
        activity.findViewById(R.id.tv_save).performClick();
        // The conversion is started from mFilePath into the "convert.mp3" file beside it.
        assertTrue(EngineShadows.calls.contains("startConvert " + mix.getPath() + " " + mix.getPath() + "convert.mp3 9"));
        // The music preset with tone 2 reaches the converter as 3,100,18,20, and person track 7
        // reaches it as volume 2 on track 1.
        assertTrue(PlayerShadows.calls.contains("convert.EnvironmentalReverb 2=3,100,18,20"));
        assertTrue(PlayerShadows.calls.contains("convert volume 2 1"));

        PlayController converter = activity.getMMediaConvert().mPlayController;
        // Event 1 must make the converter start, and only after that is event 2 sent; the test
        // then waits for the screen to finish.
        PlayerShadows.event(converter, 1);
        PlayerShadows.waitFor(() -> PlayerShadows.calls.contains("convert start"));
        PlayerShadows.event(converter, 2);
        PlayerShadows.waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), mine.getComponent().getClassName());
        // The saved opus on the backend now points at an uploaded ".mp3", showing the save reached
        // the server.
        String saved = new CommonApi().getOpusDetail(1).execute().body().data.opus_details.play_url;
        assertTrue(saved, saved.endsWith(".mp3"));
    }

    @Test
    public void theChosenMixReachesTheExportWithNoSliderMoved() {
        TuningActivity activity = open().get();
        activity.findViewById(R.id.ll_ktv).performClick();
        activity.findViewById(R.id.tv_save).performClick();
        // The preset chosen before saving reaches the converter even though no slider moved.
        assertTrue(PlayerShadows.calls.contains("convert.EnvironmentalReverb 2=2,100,15,20"));
    }

    /** Shows the loading dialog, runs what a finished conversion runs, and waits for its toast. */
    private static void saveAfterConversion(TuningActivity activity, String toast) {
        // Counting toasts first lets the wait below detect the toast this save produces rather
        // than an older one with the same text.
        int shown = ShadowToast.shownToastCount();
        // The loading dialog is shown by hand so the assertion below proves the completion path
        // dismissed it.
        ChannelNameNatKt.getLoadingDialog().show();
        activity.getMMediaConvert().mOnConvertCompletionListener.onCompletion(activity.getMMediaConvert());
        PlayerShadows.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(ChannelNameNatKt.getLoadingDialog().isShowing());
    }

    @Test
    public void saveFailuresToastAndKeepTheScreen() throws Exception {
        TuningActivity activity = open().get();
        // Event 3 on the converter must end in the toast "异常0".
        PlayerShadows.event(activity.getMMediaConvert().mPlayController, 3);
        PlayerShadows.waitFor(() -> "异常0".equals(ShadowToast.getTextOfLatestToast()));

        File mix = File.createTempFile("mix", "");
        // An empty converted file makes the backend refuse the upload.
        new File(mix.getPath() + "convert.mp3").createNewFile();
        activity.setMFilePath(mix.getPath());
        saveAfterConversion(activity, "上传失败"); // the backend refuses an empty upload

        // Fails the authorization (the connection is dropped) or the save (500), once the screen's
        // API has read its base URL from the setting, which then points at the backend again for
        // the reports.
        String[] failing = {"authorization"};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(failing[0])) {
                // The handler points the setting back at the real backend as soon as the failing
                // path is hit, so only the screen's API built before that uses this server, and
                // the reports sent later reach the backend.
                app.storage.StorageConfig.baseUrl = baseUrl;
                if (failing[0].equals("authorization")) {
                    // Closing without sending headers drops the connection, so the authorization
                    // call gets no answer.
                    exchange.close();
                    return;
                }
            }
            byte[] body = (path.endsWith("authorization") ? "{\"status\":1,\"data\":{\"authorization\":\"a\"}}"
                    : "{\"status\":1,\"data\":{\"xbssfilename\":\"mix.mp3\"}}").getBytes();
            // Paths ending in "save" get status 500 with a valid-looking body; every other path
            // gets 200.
            exchange.sendResponseHeaders(path.endsWith("save") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            app.storage.StorageConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            saveAfterConversion(activity, "保存失败"); // no answer to the authorization
            failing[0] = "save";
            // The base URL is set to this server again because the failing authorization request
            // reset it.
            app.storage.StorageConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            saveAfterConversion(activity, "保存失败"); // the save answers 500
        } finally {
            // Restored even if an assertion fails, so tearDown's reports still reach the backend.
            app.storage.StorageConfig.baseUrl = baseUrl;
            server.stop(0);
        }

        // With no logged-in user the save also fails and the screen stays open.
        ChannelVirtualSingerKt.userInfo = null;
        saveAfterConversion(activity, "保存失败");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedDownloadsToastAndFreeTheirThread() {
        // Port 1 on loopback has nothing listening, so each download fails.
        production.playUrl = "http://127.0.0.1:1/none.mp3";
        TuningActivity activity = open().get();
        okhttp3.Dispatcher downloads = com.zaltatro.shanbao.uitls.DownloadUtil.get().okHttpClient.dispatcher();
        for (int i = 1; i <= 2; i++) {
            int toasts = ShadowToast.shownToastCount();
            activity.findViewById(R.id.iv_tuning_music_play).performClick();
            // Each press must give exactly one new toast and leave no running call in the download
            // client's dispatcher; the second press shows a failed download did not keep its
            // thread.
            PlayerShadows.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1 && downloads.runningCallsCount() == 0);
            assertEquals("下载歌曲资源失败", ShadowToast.getTextOfLatestToast());
        }
        int toasts = ShadowToast.shownToastCount();
        // A download started directly through SecondaryDownloadListener wrapped around
        // ProductionDownloadTask must also fail with one toast and free its thread.
        com.zaltatro.shanbao.uitls.DownloadUtil.get().download(production.playUrl, "晨光", "1",
                new SecondaryDownloadListener(new ProductionDownloadTask(activity)));
        PlayerShadows.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1 && downloads.runningCallsCount() == 0);
    }

    @Test
    public void leavingAsksToConfirmAndUnregisters() {
        ActivityController<TuningActivity> controller = open();
        TuningActivity activity = controller.get();
        activity.findViewById(R.id.iv_publish_back).performClick();
        DeleteSongDialog dialog = (DeleteSongDialog) ShadowDialog.getLatestDialog();
        // Pressing back only opens the DeleteSongDialog; the screen stays until the dialog is
        // confirmed.
        assertFalse(activity.isFinishing());
        dialog.confirmText.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(BoostFlutterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The full teardown runs onDestroy, which must remove the screen from the shared player's
        // listeners.
        controller.pause().stop().destroy();
        assertFalse(MediaPlayerManager.Companion.getListeners().contains(activity));
    }
}
