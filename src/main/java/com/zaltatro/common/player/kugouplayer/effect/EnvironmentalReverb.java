/*
 * Controls the native environmental reverb effect by sending int presets and settings through the
 * inherited setParameter calls. The constructor creates the native effect and then immediately
 * selects a preset.
 */
package com.zaltatro.common.player.kugouplayer.effect;

public class EnvironmentalReverb extends AudioEffect {

    //Predefined environment reverberation presets.
    public static final int     PRESET_NATURE       = 0;
    public static final int     PRESET_RECORD       = 1;
    public static final int     PRESET_KTV          = 2;
    public static final int     PRESET_MUSIC        = 3;
    public static final int     PRESET_CONCERT      = 4;
    public static final int     PRESET_SRT          = 5;
    public static final int     PRESET_FUNNYSOUND      = 5;

    /**
     * Each of these is sent as the 4-byte key of a setParameter call.
     */
    public static final int PARAM_REVERB_PRESET_ID = 0;
    public static final int PARAM_HARMONIC_ID = 1;
    public static final int PARAM_REVERB_DRY_WET = 2;

    public static final String REVERB_KEY = "DefaultAudioEffectIndex";
    public static final String RecordVolume_KEY = "RecordVolume";
    public static final String PlayVolume_KEY = "PlayVolume";

    public static final int DEFAULT_REVERBS_INDEX = PRESET_KTV;

    /**
     * Class constructor.
     */
    public EnvironmentalReverb ()
    {
        super(EFFECT_ENVIRONMENTALREVERB);

        // Right after native setup, the effect is switched to PRESET_NATURE, not to
        // DEFAULT_REVERBS_INDEX.
        reverbPreset(PRESET_NATURE);
    }

    public int reverbPreset(int dwPreset){
        return setParameter(PARAM_REVERB_PRESET_ID, dwPreset);
    }

    public int reverbPreset(int harmonic, int gr, int gb, int gs){
        // The four ints go out as a single 16-byte native-order value under PARAM_REVERB_DRY_WET.
        return setParameter(PARAM_REVERB_DRY_WET, new int[]{harmonic, gr, gb, gs});
    }

    public int setArticulation() {
        // Here the key itself is an int array, so both key and value are sent as 20-byte blocks of
        // five native-order ints.
        return setParameter(new int[] {PARAM_HARMONIC_ID, PARAM_REVERB_PRESET_ID, PARAM_REVERB_DRY_WET, 4, 6},
                new int[] {4, 100, 7, 5, 1});
    }
}
