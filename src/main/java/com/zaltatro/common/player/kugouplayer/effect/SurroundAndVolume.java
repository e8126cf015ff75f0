/*
 * AudioEffect subclass that only hands EFFECT_SURROUNDANDVOLUME to the superclass constructor.
 */
package com.zaltatro.common.player.kugouplayer.effect;

public class SurroundAndVolume extends AudioEffect {

	/**
	 * Class constructor.
	 */
	public SurroundAndVolume() {
		super(EFFECT_SURROUNDANDVOLUME);
	}
}
