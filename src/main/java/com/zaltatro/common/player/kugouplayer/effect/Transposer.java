/*
 * Sends pitch, rate and tempo settings to a native effect as single ints through setParameter.
 */
package com.zaltatro.common.player.kugouplayer.effect;

public class Transposer extends AudioEffect {
	public static final int PARAM_TRANSPOSER_ID = 0;
	public static final int PARAM_RATE_ID = 1;
	public static final int PARAM_TEMPO_ID = 2;

	/**
	 * Class constructor.
	 */
    public Transposer () {
		super(EFFECT_TRANSPOSER);
	}

    public Transposer(int nFlag) {
        // This constructor creates the EFFECT_MONSTER native effect instead of EFFECT_TRANSPOSER,
        // whatever nFlag is.
        super(AudioEffect.EFFECT_MONSTER);
    }

    public int setPitchSemiTones(int semiTones){
        return setParameter(PARAM_TRANSPOSER_ID, semiTones);
    }

    public int setRate(float rate) {
        // The rate is sent in hundredths, truncated toward zero: 1.25 gives 125 and 0.999 gives
        // 99. setTempo scales its value the same way.
        return setParameter(PARAM_RATE_ID, (int)(rate*100.0f));
    }

    public int setTempo(float tempo) {
        return setParameter(PARAM_TEMPO_ID, (int)(tempo*100.0f));
    }

}
