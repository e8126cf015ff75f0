/*
 * Switches the tuning screen between its mix, volume and speed panels, or saves the result,
 * depending on the kind given at construction. Each tab kind reports a code through
 * reportTuningBi, makes its own title white and the other two white_50, shows its own panel and
 * hides the rest, then moves the indicator with triangle. The save kind needs a network
 * connection, then either hands off to convertMusic when an environment effect or track change is
 * flagged, or opens the Flutter "mine" page and closes the activity.
 */
package com.zaltatro.shanbao.tuning

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.bridge.ViewIds

import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.zaltatro.shanbao.PageRouter
import com.zaltatro.shanbao.uitls.isNetWorkConnected
import com.zaltatro.virtualsinger.R

/**
 * Kind is fixed when the listener is made, so each clickable view needs an instance with its
 * matching kind; the clicked view argument is not used.
 */
class ActionClickListener(private val kind: Int, private val target: TuningActivity) :
    View.OnClickListener {
    /**
     * Everything runs inside target.apply, so findViewById, resources, toast, startActivity and
     * finish all act on the tuning activity, and every lookup is repeated on each click rather
     * than cached.
     */
    override fun onClick(v: View?) {
        // Kinds 0 to 3 are mix, volume, speed and save; any other kind throws
        // NullPointerException.
        when(kind) {
            // Mix tab: the volume title gets the unselected shape and the speed title's background
            // is cleared, the reverse of what the volume tab does.
            0 -> {
                // 混音
                target.apply {
                    // Each branch reports first, with a code of its own: 4 here, 19 for volume, 17
                    // for speed and 22 for save.
                    reportTuningBi(4)
                    findViewById<TextView>(ViewIds.tv_mix_title)
                        .setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(ViewIds.tv_volume_title)
                        .setTextColor(resources.getColor(R.color.white_50))
                    findViewById<TextView>(ViewIds.tv_speed_title)
                        .setTextColor(resources.getColor(R.color.white_50))
                    findViewById<TextView>(ViewIds.tv_mix_title)
                        .setBackgroundResource(R.drawable.shape_tuning_select_text)
                    findViewById<TextView>(ViewIds.tv_volume_title)
                        .setBackgroundResource(R.drawable.shape_tuning_unselect_text)
                    findViewById<TextView>(ViewIds.tv_speed_title)
                        .setBackgroundResource(0)
                    // After any tab click only one of ll_mix, cl_volume and cl_speed is VISIBLE;
                    // the others are GONE, so they take no layout space.
                    findViewById<LinearLayout>(ViewIds.ll_mix)
                        .visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(ViewIds.cl_volume)
                        .visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.cl_speed)
                        .visibility = View.GONE
                    // Points the indicator at the mix type already chosen, where the volume and
                    // speed tabs pass MIX_NONE.
                    triangle(currentMixType)
                }
            }
            // Volume tab: the same steps as the mix tab with the two roles swapped, and it also
            // hides cl_tone.
            1 -> {
                // 音量
                target.apply {
                    reportTuningBi(19)
                    findViewById<TextView>(ViewIds.tv_volume_title)
                        .setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(ViewIds.tv_mix_title)
                        .setTextColor(resources.getColor(R.color.white_50))
                    findViewById<TextView>(ViewIds.tv_speed_title)
                        .setTextColor(resources.getColor(R.color.white_50))
                    findViewById<TextView>(ViewIds.tv_volume_title)
                        .setBackgroundResource(R.drawable.shape_tuning_select_text)
                    findViewById<TextView>(ViewIds.tv_mix_title)
                        .setBackgroundResource(R.drawable.shape_tuning_unselect_text)
                    findViewById<TextView>(ViewIds.tv_speed_title)
                        .setBackgroundResource(0)
                    findViewById<LinearLayout>(ViewIds.ll_mix)
                        .visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.cl_volume)
                        .visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(ViewIds.cl_speed)
                        .visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.cl_tone)
                        .visibility = View.GONE
                    triangle(TuningActivity.MIX_NONE)
                }
            }
            // Speed tab: unlike the other two, it clears the backgrounds of both other titles
            // instead of giving one of them the unselected shape.
            2 -> {
                // 速度
                target.apply {
                    reportTuningBi(17)
                    findViewById<TextView>(ViewIds.tv_speed_title)
                        .setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(ViewIds.tv_volume_title)
                        .setTextColor(resources.getColor(R.color.white_50))
                    findViewById<TextView>(ViewIds.tv_mix_title)
                        .setTextColor(resources.getColor(R.color.white_50))
                    findViewById<TextView>(ViewIds.tv_speed_title)
                        .setBackgroundResource(R.drawable.shape_tuning_select_text)
                    findViewById<TextView>(ViewIds.tv_volume_title)
                        .setBackgroundResource(0)
                    findViewById<TextView>(ViewIds.tv_mix_title)
                        .setBackgroundResource(0)
                    findViewById<LinearLayout>(ViewIds.ll_mix)
                        .visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.cl_volume)
                        .visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.cl_speed)
                        .visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(ViewIds.cl_tone)
                        .visibility = View.GONE
                    triangle(TuningActivity.MIX_NONE)
                }
            }
            // Save: when offline, only a toast is shown and the screen stays open.
            3 -> { // 保存
                target.apply {
                    reportTuningBi(22)
                    if(isNetWorkConnected(this)) {
                        // isHasEnvironEffect is false only after the no-mix choice in
                        // MixStatusClickListener; with either flag set the work goes to
                        // convertMusic, and nothing in this branch navigates or finishes.
                        if(isHasEnvironEffect || isChangeTrack)
                            convertMusic()
                        else {
                            toast("保存成功")
                            // CLEAR_TOP makes Android close any activities above an existing
                            // instance of the target in the task instead of stacking another, and
                            // params passes the activity's values on to the Flutter page.
                            startActivity(BoostFlutterActivity.withNewEngine()
                                .url(PageRouter.pageName["mine"] ?: "")
                                .params(params)
                                .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                                .build(this).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
                            // finish follows startActivity so the tuning screen is removed and
                            // going back does not return to it.
                            finish()
                        }
                    }else toast("网络未连接,请检查网络设置")
                }
            }
            else -> throw NullPointerException()
        }
    }

}
