/*
 * AudioEffect subclass that only hands EFFECT_VIPER3D to the superclass constructor.
 */
package com.zaltatro.common.player.kugouplayer.effect;

public class VIPER3DEffect extends AudioEffect {

	/**
	 * Class constructor.
	 */
	public VIPER3DEffect() {
		super(EFFECT_VIPER3D);
	}
}
