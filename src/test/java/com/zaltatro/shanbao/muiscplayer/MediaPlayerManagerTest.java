/*
 * Drives the shared MediaPlayerManager singleton under Robolectric, with PlayerShadows recording
 * player calls and EngineShadows supplying duration and position. Each test starts from three
 * songs with ids 1 to 3 in circle mode. Some tests check listener callbacks and the timed progress
 * loop on the main looper. Others check how next, previous, mode changes and removal move the
 * current song. Because the manager is one instance for the whole class, tests that register a
 * listener or start playback remove the listener and stop the player in finally, so later tests
 * see no stray callbacks or running loop.
 */
package com.zaltatro.shanbao.muiscplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.common.player.kugouplayer.EngineShadows;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.shanbao.PlayerShadows;
import com.zaltatro.shanbao.model.SongModel;
import com.zaltatro.shanbao.muiscplayer.inter.OnMediaPlayerListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {
    /**
     * One instance serves every test in the class, so the list, the mode and the listeners carry
     * over unless a test resets them.
     */
    private final MediaPlayerManager manager = MediaPlayerManager.Companion.getInstance();
    private final List<SongModel> songs = new ArrayList<>();

    @Before
    public void setUp() {
        PlayerShadows.reset();
        for (int id = 1; id <= 3; id++) {
            SongModel song = new SongModel();
            song.id = id;
            song.playUrl = "http://songs/" + id + ".mp3";
            songs.add(song);
        }
        // Index 0 makes song 1 current, which the navigation tests count from. Circle mode is set
        // again because the mode is manager state that earlier tests may have cycled.
        manager.addSongListToPlayList(songs, 0, false);
        manager.setPlayMode(manager.getCIRCLE_MODE());
    }

    /**
     * The cleared-list test expects id 0 here, so after clearing, the manager still hands back a
     * song model rather than null.
     */
    private int current() {
        return manager.getCurrentPlaySongModel().id;
    }

    /** A listener that writes what it is told into events. */
    private static OnMediaPlayerListener recorder(List<String> events) {
        // Error and buffering callbacks record nothing, so the event list holds only the six kinds
        // the assertions match. Progress is written as total, then position.
        return new OnMediaPlayerListener() {
            public void onStartMusic() { events.add("start"); }
            public void onPauseMusic() { events.add("pause"); }
            public void onStopPlayer() { events.add("stop"); }
            public void onUpdateProgress(long id, int total, int position) { events.add("progress " + total + " " + position); }
            public void onChangeMusic(SongModel song) { events.add("change " + song.id); }
            public void onCompleted() { events.add("completed"); }
            public void onError(PlayController player, int what, int extra) { }
            public void onBufferingUpdate(int percent) { }
        };
    }

    @Test
    public void preparedSongPlaysAndReportsProgressWithoutTheService() {
        List<String> events = new ArrayList<>();
        OnMediaPlayerListener listener = recorder(events);
        manager.addOnMusicPlayListener(listener);
        try {
            manager.playSongWithModel(songs.get(1));
            assertTrue(PlayerShadows.calls.contains("player source http://songs/2.mp3"));
            // These are set before the player event so the first progress report carries them: it
            // is expected as total 200000 and position 5000.
            EngineShadows.duration = 200000;
            EngineShadows.position = 5000;
            PlayerShadows.event(MediaPlayerManager.Companion.getMediaPlayer(), 1);
            // 120 ms of main-looper time must yield at least one progress report after the first,
            // which the size check below relies on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
            assertTrue(manager.isPlaying());
            assertEquals(Arrays.asList("start", "change 2", "progress 200000 5000"), events.subList(0, 3));
            assertTrue(events.size() > 3);
            manager.pausePlayer();
            // This is checked right after the call: pausing must report at once, with no progress
            // report recorded after it.
            assertEquals("pause", events.get(events.size() - 1));
        } finally {
            manager.removeOnMusicPlayListener(listener);
            manager.stopPlayer();
        }
    }

    /** The progress reports of the next 200 ms, once what is due now has run and been dropped. */
    private static long progressIn200Ms(List<String> events) {
        // Running what is due now first keeps reports scheduled before the window out of the
        // count. Two equal windows then give the same number when one loop runs, and about twice
        // as many if a second loop was left going.
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return events.stream().filter(e -> e.startsWith("progress")).count();
    }

    @Test
    public void switchingSongsOrRestartingAStoppedPlayerKeepsOneProgressLoopAndOneStart() {
        List<String> events = new ArrayList<>();
        OnMediaPlayerListener listener = recorder(events);
        manager.addOnMusicPlayListener(listener);
        try {
            manager.playSongWithModel(songs.get(0));
            PlayerShadows.event(MediaPlayerManager.Companion.getMediaPlayer(), 1);
            long oneLoop = progressIn200Ms(events);
            assertTrue(oneLoop > 0);
            manager.playSongWithModel(songs.get(1));
            PlayerShadows.event(MediaPlayerManager.Companion.getMediaPlayer(), 1);
            // Switching songs must replace the progress loop, not add one: the count equals the
            // single-loop count taken for song 1.
            assertEquals(oneLoop, progressIn200Ms(events));

            manager.stopPlayer();
            events.clear();
            // Restarting after stop goes back through prepareAsync and reports start only once the
            // player event arrives, not at the call itself.
            manager.startPlayer();
            assertFalse(events.contains("start"));
            assertEquals("player prepareAsync", PlayerShadows.calls.get(PlayerShadows.calls.size() - 1));
            PlayerShadows.event(MediaPlayerManager.Companion.getMediaPlayer(), 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, events.stream().filter("start"::equals).count());
            assertEquals(oneLoop, progressIn200Ms(events));
        } finally {
            manager.removeOnMusicPlayListener(listener);
            manager.stopPlayer();
        }
    }

    @Test
    public void nextAndPreviousOnAClearedListDoNothing() {
        // Next and previous on an empty list must neither throw nor add songs.
        manager.clearPlaySongList();
        manager.nextSongToPlay(true);
        manager.preSongToPlay();
        assertTrue(manager.getSongPlayList().isEmpty());
        assertEquals(0, current());
    }

    @Test
    public void circleModeWrapsBothWays() {
        // From song 1, previous wraps to the last song, 3. Next then wraps back to 1, and next
        // without the true flag moves on to 2.
        manager.preSongToPlay();
        assertEquals(3, current());
        manager.nextSongToPlay(true);
        assertEquals(1, current());
        manager.nextSongToPlay(false);
        assertEquals(2, current());
    }

    @Test
    public void singleModeRepeatsOnCompletionButMovesOnTap() {
        // setMode takes the current mode and moves to the next one: circle goes to single here,
        // single goes to random below, and random goes back to circle.
        manager.setMode(manager.getPlayMode());
        assertEquals(manager.getSINGLE_MODE(), manager.getPlayMode());
        // In single mode, next with true keeps song 1, while false moves to 2 and previous goes
        // back to 1.
        manager.nextSongToPlay(true);
        assertEquals(1, current());
        manager.nextSongToPlay(false);
        assertEquals(2, current());
        manager.preSongToPlay();
        assertEquals(1, current());
    }

    @Test
    public void modesCycleAndRandomStaysInTheList() {
        manager.setMode(manager.getSINGLE_MODE());
        assertEquals(manager.getRANDOM_MODE(), manager.getPlayMode());
        // Random picks are not checked for order, but each of the 20 picks must still be one of
        // the three ids.
        for (int i = 0; i < 20; i++) {
            manager.nextSongToPlay(true);
            assertTrue(current() >= 1 && current() <= 3);
        }
        manager.setMode(manager.getPlayMode());
        assertEquals(manager.getCIRCLE_MODE(), manager.getPlayMode());
    }

    @Test
    public void removingASongKeepsTheCurrentOne() {
        manager.playSongWithModel(songs.get(2));
        PlayerShadows.event(MediaPlayerManager.Companion.getMediaPlayer(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // Song 1 sits before the current song 3, so removing it shifts the later entries down, yet
        // the current song must stay 3.
        manager.removeSongFromPlayList(songs.get(0));
        manager.stopPlayer();
        assertEquals(2, manager.getSongPlayList().size());
        assertEquals(3, current());
    }
}
