/*
 * Checks MediaConvert against shadowed engine classes that record each call in EngineShadows in
 * place of the native engine. Each test clears that record and builds a fresh converter. It then
 * drives the converter in one of two ways: by direct calls, or by posting native event codes
 * through PlayController.postEventFromNative and draining the main looper. The tests cover effect
 * setup and completion, how the startConvert overloads fill a PlayController.ConvertParam, and a
 * released converter refusing further work.
 */
package com.zaltatro.common.player.kugouplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.common.player.kugouplayer.effect.SurroundAndVolume;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.ShadowPlayController.class, EngineShadows.ShadowAudioEffect.class})
public class MediaConvertTest {
    private MediaConvert convert;

    @Before
    public void setUp() {
        // The recorded calls and parameters are static, so they must be cleared first, or an
        // earlier test's calls would show up in the asserted list.
        EngineShadows.reset();
        convert = new MediaConvert();
    }

    private void event(int what) {
        PlayController.postEventFromNative(new WeakReference<>(convert.mPlayController), what, 0, 0);
        // Posting only queues the event, and idling the main looper handles it before event()
        // returns, so the next assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void convertsWithEffectThenReportsCompletion() {
        List<MediaConvert> done = new ArrayList<>();
        convert.setOnConvertCompletionListener(done::add);
        assertTrue(convert.addEffect(new SurroundAndVolume(), 0));
        convert.startConvert("/mix.wav", "/mix.wavconvert.mp3", RecordController.KPLAYER_FORMAT_MP3);
        // Expected record: effect type 2 created for SurroundAndVolume, its attachment at position
        // 0, then the conversion with the MP3 format constant showing as 9.
        assertEquals("[effect 2, addEffect SurroundAndVolume 0, startConvert /mix.wav /mix.wavconvert.mp3 9]",
                EngineShadows.calls.toString());
        event(1); // prepared: with no prepared listener the conversion starts itself
        assertEquals(PlayController.KPLAYER_STATUS_PLAYING, convert.mPlayController.getStatus());
        // Event 2 is completion, and the listener receives the converter itself.
        event(2);
        assertEquals(1, done.size());
        assertSame(convert, done.get(0));
    }

    @Test
    public void convertParamsFromRecordParamAndAnimalese() {
        RecordController.RecordParam rp = new RecordController.RecordParam();
        rp.recordMuteIntervals = new ArrayList<>();
        rp.accompany2MuteIntervals = Collections.emptyList();
        convert.startConvert("/a", "/b", "/c", true, rp);
        PlayController.ConvertParam p = (PlayController.ConvertParam) EngineShadows.lastParam;
        assertEquals("/a /b /c 1", p.path + " " + p.dest + " " + p.dest2 + " " + p.mixMode);
        assertSame(rp.recordMuteIntervals, p.intervalsExtend);
        assertSame(rp.accompany2MuteIntervals, p.intervalsThird);

        // Passing false and a null RecordParam gives mix mode 0 and leaves the extended interval
        // list unset.
        convert.startConvert("/a", "/b", "/c", false, null);
        p = (PlayController.ConvertParam) EngineShadows.lastParam;
        assertEquals(0, p.mixMode);
        assertNull(p.intervalsExtend);

        // The four times become two intervals, the first starting at 100 and the second ending at
        // 400, and the last argument lands in parm.
        convert.startConvertAnimalese("/a", "/b", "/c", 100, 200, 300, 400, 7);
        p = (PlayController.ConvertParam) EngineShadows.lastParam;
        assertEquals(7, p.parm);
        assertEquals(2, p.intervalsExtend.size());
        assertEquals(100, p.intervalsExtend.get(0).startMs);
        assertEquals(400, p.intervalsExtend.get(1).endMs);
    }

    @Test
    public void releasedConvertDoesNothing() {
        convert.release();
        // A second release is tolerated, and afterwards addEffect returns false and no effect
        // parameter strings are reported.
        convert.release();
        assertEquals(false, convert.addEffect(new SurroundAndVolume(), 0));
        assertEquals(0, convert.getAllAudioEffectParamStr().length);
    }
}
