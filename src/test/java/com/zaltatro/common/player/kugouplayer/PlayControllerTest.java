/*
 * Drives PlayController without a native engine. setDataSource, prepareAsync, start and pause
 * change getStatus directly. Native events are simulated by posting codes through
 * postEventFromNative and idling the main looper: 1 is prepared, 2 is completion, and 3 is an
 * error carrying two ints. The statuses seen are 0 at first, 2 after a data source, 3 while
 * preparing, 4 when prepared, 5 once started and 8 after completion or an error.
 */
package com.zaltatro.common.player.kugouplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The status PlayController keeps and the listener calls its native events turn into. */
@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {
    private PlayController pc;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        pc = PlayController.create();
        // Events reach the status and listeners only while this context is non-zero, as the last
        // test shows.
        pc.mNativeContext = 1; // what the engine's native_setup does
        pc.setOnCompletionListener(c -> calls.add("completion"));
        pc.setOnErrorListener((c, what, extra) -> calls.add("error " + what + "," + extra));
    }

    private void event(int what, int arg1, int arg2) {
        PlayController.postEventFromNative(new WeakReference<>(pc), what, arg1, arg2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusFollowsCallsAndEvents() {
        assertEquals(0, pc.getStatus());
        pc.setOnPreparedListener(c -> calls.add("prepared " + c.getStatus()));
        pc.setDataSource("/song.mp3", new AudioTypeInfo(1, new int[]{1, 1}));
        assertEquals(2, pc.getStatus());
        pc.prepareAsync();
        pc.start(); // not prepared yet: ignored
        assertEquals(3, pc.getStatus());
        event(1, 0, 0);
        // The prepared listener already sees status 4, so the status changes before the listener
        // is called.
        assertEquals("prepared 4", calls.get(0));
        pc.start();
        assertTrue(pc.isPlaying());
        pc.pause();
        assertEquals(6, pc.getStatus());
        pc.start();
        // Completion moves the status to 8 and calls the completion listener.
        event(2, 0, 0);
        assertEquals(8, pc.getStatus());
        assertEquals("completion", calls.get(1));
    }

    @Test
    public void preparedWithoutListenerStartsAndErrorStops() {
        pc.setDataSource("/song.mp3");
        pc.prepareAsync();
        event(1, 0, 0);
        assertEquals(5, pc.getStatus());
        // The error's two args reach the listener as what and extra, and the status ends at 8.
        event(3, 4, 7);
        assertEquals(8, pc.getStatus());
        assertEquals("[error 4,7]", calls.toString());
    }

    @Test
    public void eventsWithoutNativeContextAreDropped() {
        pc.setDataSource("/song.mp3");
        pc.prepareAsync();
        // With the context cleared after prepareAsync, both events are dropped before any status
        // change or listener call, so the status stays 3.
        pc.mNativeContext = 0;
        event(1, 0, 0);
        event(3, 1, 0);
        assertFalse(pc.isPlaying());
        assertEquals(3, pc.getStatus());
        assertTrue(calls.isEmpty());
    }
}
