/*
 * Applies one of four mix choices to the tuning screen: no mix turns the environment effect flag
 * off, while KTV, music and theater turn it on. Each branch stores the flag on TuningActivity,
 * passes it to setEffectEnabled and then updates the mix views with setMixViewStatus. Any other
 * kind throws NullPointerException, so only these four constants may be passed.
 */
package com.zaltatro.shanbao.tuning

import android.view.View

class MixStatusClickListener(private val kind: Int, private val target: TuningActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            TuningActivity.MIX_NO_MIX -> {
                target.apply {
                    // The flag is set before setEffectEnabled reads it, and saving later checks it
                    // to decide whether to convert.
                    isHasEnvironEffect = false
                    setEffectEnabled(isHasEnvironEffect)
                    setMixViewStatus(TuningActivity.MIX_NO_MIX)
                }
            }
            // The three effect branches are identical apart from the constant passed to
            // setMixViewStatus.
            TuningActivity.MIX_KTV -> {
                target.apply {
                    isHasEnvironEffect = true
                    setEffectEnabled(isHasEnvironEffect)
                    setMixViewStatus(TuningActivity.MIX_KTV)
                }
            }
            TuningActivity.MIX_MUSIC -> {
                target.apply {
                    isHasEnvironEffect = true
                    setEffectEnabled(isHasEnvironEffect)
                    setMixViewStatus(TuningActivity.MIX_MUSIC)
                }
            }
            TuningActivity.MIX_THEATER -> {
                target.apply {
                    isHasEnvironEffect = true
                    setEffectEnabled(isHasEnvironEffect)
                    setMixViewStatus(TuningActivity.MIX_THEATER)
                }
            }
            else -> throw NullPointerException()
        }
    }

}
