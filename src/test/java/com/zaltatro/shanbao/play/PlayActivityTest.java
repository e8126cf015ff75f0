/*
 * Opens PlayActivity under Robolectric against the backend replacement, with PlayerShadows
 * recording player calls and RxJava's computation scheduler replaced by a test scheduler, so timed
 * work advances only when a test moves the clock. Each test opens the screen for a song given only
 * an id and a name, then waits for the player to receive a source. It then checks one of: lyrics,
 * expression timing, seek handling, song-list changes, the song-list panel, the controls, or the
 * failure toast. Every opened screen is kept so tearDown can close it, and the scheduler hook is
 * reset there.
 */
package com.zaltatro.shanbao.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.ui.dialog.DeleteSongDialog;

import backend.BackendServer;

import com.zaltatro.common.player.kugouplayer.EngineShadows;
import com.zaltatro.shanbao.PlayerShadows;
import com.zaltatro.shanbao.model.SongModel;
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager;
import com.zaltatro.virtualsinger.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerShadows.Bridge.class)
public class PlayActivityTest {
    /**
     * Shared singleton. setUp reloads both songs and circle mode because tests change the list and
     * the mode.
     */
    private final MediaPlayerManager manager = MediaPlayerManager.Companion.getInstance();
    /**
     * This is installed as the computation scheduler in setUp, so delayed Rx work runs only
     * through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    private SongModel first;
    private SongModel second;
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        BackendServer.start();
        PlayerShadows.reset();
        PlayerShadows.startBiSender();
        // Every computation scheduler request gets this same test clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        first = song(1, "晨光");
        second = song(2, "夜航");
        manager.addSongListToPlayList(Arrays.asList(first, second), 0, false);
        manager.setPlayMode(manager.getCIRCLE_MODE());
    }

    @After
    public void tearDown() {
        // Puts the default schedulers back so the hook does not reach other test classes.
        RxJavaHooks.reset();
        PlayerShadows.close(opened);
        PlayerShadows.sendReports();
    }

    /**
     * Only the id and name are set. The play source comes from the song detail the screen fetches,
     * which is what the tests wait for.
     */
    private static SongModel song(int id, String name) {
        SongModel song = new SongModel();
        song.id = id;
        song.songName = name;
        return song;
    }

    private PlayActivity open(SongModel song) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra(PlayActivity.SONG_MODEL, song);
        // setup() takes the screen through create, start and resume before it returns.
        org.robolectric.android.controller.ActivityController<PlayActivity> screen = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** How many songs the player was given. */
    private static long sources() {
        // Counts only sources with an http URL.
        return PlayerShadows.calls.stream().filter(c -> c.startsWith("player source http")).count();
    }

    @Test
    public void opensLoadsTheSongFromTheBackendAndSendsItsExpressions() {
        PlayActivity activity = open(first);
        // The source arrives asynchronously, so the test polls for it.
        PlayerShadows.waitFor(() -> sources() == 1);
        assertTrue(activity.getHasLrc());
        assertEquals("晨光", ((TextView) activity.findViewById(R.id.tv_play_song_name_title)).getText().toString());
        assertNotNull(((com.zaltatro.framework.lyric3.BaseLyricView) activity.findViewById(R.id.lrc_view)).getLyricData());
        assertEquals(Arrays.asList(3800, 4000, 4300), activity.getOriginPeriods());

        // A zero advance first runs work scheduled with no delay. Then 3800 ms of scheduler time
        // reaches the end of the first period, and by then exactly these two expression calls must
        // have been made, in this order.
        clock.advanceTimeBy(0, TimeUnit.MILLISECONDS);
        clock.advanceTimeBy(3800, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("expression {\"face\":\"smile\",\"weight\":0.8} 0.3",
                "expression {\"face\":\"blink\",\"weight\":1.0} 0.2"),
                PlayerShadows.calls.stream().filter(c -> c.startsWith("expression")).collect(java.util.stream.Collectors.toList()));
    }

    /** The player's last source. */
    private static String lastSource() {
        // reduce keeps the last match, or null when no source has been set yet.
        return PlayerShadows.calls.stream().filter(c -> c.startsWith("player source")).reduce((a, b) -> b).orElse(null);
    }

    /** Song 1's detail has no emotion, song 2's an expression that is no list. */
    @Test
    public void aSongWithALyricButNoOrABrokenEmotionPlaysWithoutMotions() throws Exception {
        String backend = app.storage.StorageConfig.baseUrl;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // the screen's API has read its base URL; the reports go to the backend again
            app.storage.StorageConfig.baseUrl = backend;
            // Pulls the opus id out of the query so one handler serves both songs. Only id 2 gets
            // an emotion, and its expression is a plain string rather than a list.
            String id = exchange.getRequestURI().getQuery().replaceAll(".*opus_id=(\\d+).*", "$1");
            String emotion = id.equals("2") ? ",\"emotion\":\"{\\\"expression\\\":\\\"smile\\\"}\"" : "";
            byte[] body = ("{\"status\":1,\"data\":{\"opus_details\":{\"lyric\":\"[00:00.50]晨光\",\"synthetize_url\":\"http://songs/plain"
                    + id + ".mp3\"" + emotion + "}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before opening so the detail request goes to the local server. finally restores it
        // even if an assertion fails.
        app.storage.StorageConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            PlayActivity activity = open(first);
            PlayerShadows.waitFor(() -> "player source http://songs/plain1.mp3".equals(lastSource()));
            assertTrue(activity.getHasLrc());
            // The lyric still loads, but with no usable emotion the period list stays empty.
            assertTrue(activity.getOriginPeriods().isEmpty());
            activity.findViewById(R.id.iv_play_next).performClick();
            PlayerShadows.waitFor(() -> "player source http://songs/plain2.mp3".equals(lastSource()));
            assertTrue(activity.getOriginPeriods().isEmpty());
        } finally {
            app.storage.StorageConfig.baseUrl = backend;
            server.stop(0);
        }
    }

    @Test
    public void seekingBackRestoresThePeriodsAResumeShortened() {
        PlayActivity activity = open(first);
        PlayerShadows.waitFor(() -> sources() == 1);
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(bar).getOnSeekBarChangeListener();
        EngineShadows.position = 5000;
        seeking.onStartTrackingTouch(bar);
        seeking.onStopTrackingTouch(bar);
        // The expected value fits the time left to the next boundary: the periods end at 3800,
        // 7800 and 12100 ms, and 7800 − 5000 = 2800.
        PlayerShadows.waitFor(() -> activity.getPeriods().get(1) == 2800);
        EngineShadows.position = 1000;
        seeking.onStartTrackingTouch(bar);
        seeking.onStopTrackingTouch(bar);
        // Seeking back to 1000 ms gives 3800 − 1000 = 2800 for the first period, and the later
        // periods return to 4000 and 4300.
        PlayerShadows.waitFor(() -> activity.getPeriods().get(0) == 2800);
        assertEquals(Arrays.asList(2800, 4000, 4300), activity.getPeriods());
    }

    @Test
    public void aSecondListChangeWithinASecondLoadsItsSongOnceTheChangesStop() {
        PlayActivity activity = open(first);
        PlayerShadows.waitFor(() -> sources() == 1);
        String firstSource = lastSource();
        // Fires the player event and waits until the manager reports song 1 as current before
        // changing the list.
        PlayerShadows.event(MediaPlayerManager.Companion.getMediaPlayer(), 1);
        PlayerShadows.waitFor(() -> manager.getCurrentPlaySongId() == 1);
        // Two list changes follow each other. After the second one, the third source must equal
        // the first, so the change back to song 1 is what gets loaded.
        activity.onPlaySongListItemChange(false, second);
        PlayerShadows.waitFor(() -> sources() == 2);
        PlayerShadows.event(MediaPlayerManager.Companion.getMediaPlayer(), 1);
        PlayerShadows.waitFor(() -> manager.getCurrentPlaySongId() == 2);
        activity.onPlaySongListItemChange(false, first);
        PlayerShadows.waitFor(() -> sources() == 3);
        assertEquals(firstSource, lastSource());
    }

    @Test
    public void closingTheSongListStopsItListening() {
        PlayActivity activity = open(first);
        PlayerShadows.waitFor(() -> sources() == 1);
        PlaySongListFragment panel = activity.getPlaySongListFragment();
        activity.findViewById(R.id.iv_play_song_list).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Showing the panel registers it as a manager listener, and dismissing it must unregister
        // it, or the singleton would keep calling a closed panel.
        assertTrue(MediaPlayerManager.Companion.getListeners().contains(panel));
        panel.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MediaPlayerManager.Companion.getListeners().contains(panel));
    }

    @Test
    public void aSongTheBackendLacksShowsTheFailure() {
        // Id 99 has no detail on the backend, so the screen must report the failure through a
        // toast.
        open(song(99, "无"));
        PlayerShadows.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void controlsChangeModeSongAndLeave() {
        PlayActivity activity = open(first);
        PlayerShadows.waitFor(() -> sources() == 1);
        // One click moves circle mode to single and shows that mode's toast.
        activity.findViewById(R.id.iv_play_mode).performClick();
        assertEquals(manager.getSINGLE_MODE(), manager.getPlayMode());
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_play_next).performClick();
        // Checked before the source arrives: the manager switches the current song at once, and
        // loading follows.
        assertEquals(2, manager.getCurrentPlaySongModel().id);
        PlayerShadows.waitFor(() -> sources() == 2);

        activity.findViewById(R.id.iv_back).performClick();
        // Back stops playback as well as finishing the screen.
        assertTrue(manager.isStop());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void songListRemovesASongAndClearsAfterConfirming() {
        PlayActivity activity = open(first);
        PlayerShadows.waitFor(() -> sources() == 1);
        PlayerShadows.event(MediaPlayerManager.Companion.getMediaPlayer(), 1);
        // Waits until playback starts, so the first row shows its playing icon.
        PlayerShadows.waitFor(manager::isPlaying);
        activity.findViewById(R.id.iv_play_song_list).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View panel = activity.getPlaySongListFragment().requireView();
        RecyclerView list = panel.findViewById(R.id.rv_play_song_list);
        // The list is measured and laid out by hand at 480 × 800, because RecyclerView binds its
        // view holders only during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_playing).getVisibility());
        // Deleting row 1 removes song 2, which leaves one song in the count text.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList(first), manager.getSongPlayList());
        assertEquals("已将夜航移除", ShadowToast.getTextOfLatestToast());
        assertEquals("顺序播放(1)", ((TextView) panel.findViewById(R.id.tv_play_song_count)).getText().toString());

        panel.findViewById(R.id.iv_clear_song_list).performClick();
        DeleteSongDialog dialog = (DeleteSongDialog) ShadowDialog.getLatestDialog();
        // The list is cleared only after the dialog is confirmed, and the empty list then closes
        // the screen.
        dialog.confirmText.performClick();
        assertTrue(manager.getSongPlayList().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
