/*
 * Builds a new VIPER3DEffect on each invoke. DEFAULT and ALTERNATE differ only in kind, both
 * yielding a default-constructed effect; any other kind throws NullPointerException.
 */
package com.zaltatro.shanbao.tuning

import com.zaltatro.common.player.kugouplayer.effect.VIPER3DEffect

class Viper3DEffectCreator(private val kind: Int) : Function0<VIPER3DEffect> {
    companion object {
        val DEFAULT = Viper3DEffectCreator(0)
        val ALTERNATE = Viper3DEffectCreator(1)
    }
    override fun invoke(): VIPER3DEffect {
        return when(kind) {
            0 -> VIPER3DEffect()
            1 -> VIPER3DEffect()
            else -> throw NullPointerException()
        }
    }
}
