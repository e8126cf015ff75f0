/*
 * Checks how effect classes send parameters through a shadowed AudioEffect that records the last
 * key and value byte arrays and each effect type created. Parameters travel as native-order int
 * arrays, which the ints helper rebuilds for comparison. The remixer prefixes each path with its
 * byte length. Replies are parsed by ReplyBlock.fromBytes from a key length, value length, key and
 * value. The last test maps effect type constants to native library constants and checks which
 * libraries load.
 */
package com.zaltatro.common.player.kugouplayer.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.app.common.relinker.NativeLib;
import com.zaltatro.common.player.kugouplayer.EngineShadows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How the effects encode their parameters for the native engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadows.ShadowAudioEffect.class)
public class AudioEffectTest {

    /**
     * Four bytes per int in the platform's byte order, the same layout the effects send, so
     * ints(2) is a 4-byte array.
     */
    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.nativeOrder());
        for (int v : values) b.putInt(v);
        return b.array();
    }

    @Before
    public void setUp() {
        EngineShadows.reset();
    }

    @Test
    public void effectsSetUpTheirTypeAndEncodeParameters() {
        EnvironmentalReverb reverb = new EnvironmentalReverb();
        // The constructor already sends a parameter: the nature preset under the preset-id key.
        assertArrayEquals(ints(EnvironmentalReverb.PARAM_REVERB_PRESET_ID), EngineShadows.lastKey);
        assertArrayEquals(ints(EnvironmentalReverb.PRESET_NATURE), EngineShadows.lastValue);
        assertEquals(20, reverb.reverbPreset(4, 100, 30, 50)); // 4 key bytes + 16 value bytes
        assertArrayEquals(ints(2), EngineShadows.lastKey);
        assertArrayEquals(ints(4, 100, 30, 50), EngineShadows.lastValue);

        Transposer transposer = new Transposer();
        transposer.setRate(1.25f);
        // Rate 1.25 is sent as 125, and tempo 0.999 gives 99, so the fraction is dropped rather
        // than rounded.
        assertArrayEquals(ints(125), EngineShadows.lastValue);
        transposer.setTempo(0.999f);
        assertArrayEquals(ints(99), EngineShadows.lastValue);

        new SurroundAndVolume();
        new VIPER3DEffect();
        // The record lists only effect creations, in construction order: reverb 3, transposer 5,
        // surround 2 and VIPER3D 15.
        assertEquals("[effect 3, effect 5, effect 2, effect 15]", EngineShadows.calls.toString());
    }

    @Test
    public void remixerPathsAreLengthPrefixed() {
        RtReMixerEffect remixer = new RtReMixerEffect();
        // An empty first path is refused with -101.
        assertEquals(-101, remixer.setPackInfo("", "/p", null));
        remixer.setPackInfo("/r", "/pk", null);
        ByteBuffer v = ByteBuffer.wrap(EngineShadows.lastValue).order(ByteOrder.nativeOrder());
        // Value layout: int 2, the bytes of "/r", int 3, the bytes of "/pk". That is 4 + 2 + 4 + 3
        // = 13 bytes, and the null third argument adds nothing.
        assertEquals(2, v.getInt());
        assertEquals('/', v.get());
        assertEquals('r', v.get());
        assertEquals(3, v.getInt());
        assertEquals(13, EngineShadows.lastValue.length);
    }

    @Test
    public void replyBlocksParseOrComeBackEmpty() {
        // 14 bytes: key length 2, value length 4, key bytes 9 and 8, then the int 7 as the value
        // (4 + 4 + 2 + 4).
        byte[] reply = ByteBuffer.allocate(14).order(ByteOrder.nativeOrder())
                .putInt(2).putInt(4).put(new byte[]{9, 8}).putInt(7).array();
        AudioEffect.ReplyBlock block = AudioEffect.ReplyBlock.fromBytes(reply);
        assertArrayEquals(new byte[]{9, 8}, block.key);
        assertArrayEquals(ints(7), block.value);
        assertNull(AudioEffect.ReplyBlock.fromBytes(ints(2, 40)).key); // declares more than it holds
    }

    @Test
    public void effectTypesMapToTheirLibraries() {
        assertSame(NativeLib.LIB_EFFECT0, EffectInstanceCreator.querySOByEffectType(AudioEffect.EFFECT_SURROUNDANDVOLUME));
        assertSame(NativeLib.LIB_VIPER4ANDROID, EffectInstanceCreator.querySOByEffectType(AudioEffect.EFFECT_VIPER4ANDROID));
        // Under Robolectric the transposer's library fails to load while the remixer's succeeds,
        // and these outcomes are fixed here.
        assertEquals(false, EffectInstanceCreator.loadLibrary(AudioEffect.EFFECT_TRANSPOSER));
        assertEquals(true, EffectInstanceCreator.loadLibrary(AudioEffect.EFFECT_RTREMIXER));
    }
}
