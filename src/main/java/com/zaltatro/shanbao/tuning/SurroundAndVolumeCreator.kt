/*
 * Builds a new SurroundAndVolume on each invoke. DEFAULT and ALTERNATE differ only in kind, and
 * both kinds produce the same default-constructed effect; other kinds throw NullPointerException.
 */
package com.zaltatro.shanbao.tuning

import com.zaltatro.common.player.kugouplayer.effect.SurroundAndVolume

class SurroundAndVolumeCreator( private val kind: Int) :
    Function0<SurroundAndVolume> {
    companion object {
        val DEFAULT = SurroundAndVolumeCreator(0)
        val ALTERNATE = SurroundAndVolumeCreator(1)
    }
    override fun invoke(): SurroundAndVolume {
        return when(kind) {
            0 -> SurroundAndVolume()
            1 -> SurroundAndVolume()
            else -> throw NullPointerException()
        }
    }
}
