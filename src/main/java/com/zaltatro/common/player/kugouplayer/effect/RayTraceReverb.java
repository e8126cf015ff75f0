/*
 * Controls the native ray-trace reverb effect, passing preset ids and paired int settings to it
 * through setParameter. The constructor sends setRayTraceParam(3, 0) right after native setup.
 */
package com.zaltatro.common.player.kugouplayer.effect;

public class RayTraceReverb extends AudioEffect {
    public static final int PARAM_REVERB_PRESET_ID = 0;
    public static final int PARAM_HARMONIC_ID = 1;
    public static final int PARAM_REVERB_DRY_WET = 2;

    public RayTraceReverb(){
        super(EFFECT_SRT_REVERB);

        setRayTraceParam(3, 0);
    }

    public int reverbPreset(int dwPreset){
        return setParameter(PARAM_REVERB_PRESET_ID, dwPreset);
    }

    public int reverbPreset(int param1, int param2){
        // param1 is used directly as the parameter key, and param2 as a single int value.
        return setParameter(param1, param2);
    }

    public int reverbPreset(int harmonic, int gr, int gb, int gs){
        return setParameter(PARAM_REVERB_DRY_WET, new int[]{harmonic, gr, gb, gs});
    }

    public int setArticulation() {
        // Returns 0 without calling into native code.
        return 0;
    }

    public int setRayTraceParam(int param1, int param2) {
        // Both ints go out as one 8-byte value under PARAM_HARMONIC_ID.
        return setParameter(PARAM_HARMONIC_ID, new int[] {param1, param2});
    }
}
