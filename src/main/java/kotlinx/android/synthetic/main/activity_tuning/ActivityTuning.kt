/*
 * Gives any Activity typed properties for the tuning screen's views, each resolved by id through
 * findViewById on every access, so nothing is cached and the layout must already be set as the
 * content view.
 */
package kotlinx.android.synthetic.main.activity_tuning

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.framework.lyric3.BaseLyricView
import com.zaltatro.virtualsinger.R

// The views of layout activity_tuning, as the Kotlin Android Extensions plugin would have generated them.
val Activity.iv_publish_back: View get() = findViewById(R.id.iv_publish_back)
/**
 * tv_save and the ll_ rows are typed only as View, enough for click listeners and visibility but
 * not for text.
 */
val Activity.tv_save: View get() = findViewById(R.id.tv_save)
/**
 * The ids come in parallel sets for four modes, record, ktv, music and theater: a row container, a
 * tv_tuning_ label, iv_select_ and iv_unselect_ icons, and an iv_triangle_ icon each.
 */
val Activity.ll_record: View get() = findViewById(R.id.ll_record)
val Activity.ll_ktv: View get() = findViewById(R.id.ll_ktv)
val Activity.ll_music: View get() = findViewById(R.id.ll_music)
val Activity.ll_theater: View get() = findViewById(R.id.ll_theater)
val Activity.tv_mix_title: TextView get() = findViewById(R.id.tv_mix_title)
val Activity.tv_volume_title: TextView get() = findViewById(R.id.tv_volume_title)
val Activity.tv_speed_title: TextView get() = findViewById(R.id.tv_speed_title)
val Activity.tv_work_title: TextView get() = findViewById(R.id.tv_work_title)
/**
 * lrc_view and seek_bar repeat the play screen's names and ids; importing both packages in one
 * file makes those names ambiguous.
 */
val Activity.lrc_view: BaseLyricView get() = findViewById(R.id.lrc_view)
val Activity.iv_tuning_music_play: ImageView get() = findViewById(R.id.iv_tuning_music_play)
val Activity.seek_bar: SeekBar get() = findViewById(R.id.seek_bar)
/**
 * The sliders for speed, the background and person tracks, tone and mix are typed SeekBar, so
 * listeners and progress calls need no cast by the caller.
 */
val Activity.sb_speed: SeekBar get() = findViewById(R.id.sb_speed)
val Activity.sb_background_track: SeekBar get() = findViewById(R.id.sb_background_track)
val Activity.sb_person_track: SeekBar get() = findViewById(R.id.sb_person_track)
val Activity.sb_tone: SeekBar get() = findViewById(R.id.sb_tone)
val Activity.sb_mix: SeekBar get() = findViewById(R.id.sb_mix)
/**
 * Typed TextView despite its prefix, so callers set its text rather than a progress value.
 */
val Activity.seek_duration: TextView get() = findViewById(R.id.seek_duration)
val Activity.tv_speed_tips: TextView get() = findViewById(R.id.tv_speed_tips)
val Activity.tv_tone: TextView get() = findViewById(R.id.tv_tone)
val Activity.tv_mix: TextView get() = findViewById(R.id.tv_mix)
val Activity.tv_record_tone: TextView get() = findViewById(R.id.tv_record_tone)
val Activity.tv_record_mix: TextView get() = findViewById(R.id.tv_record_mix)
val Activity.tv_tuning_record: TextView get() = findViewById(R.id.tv_tuning_record)
val Activity.tv_tuning_ktv: TextView get() = findViewById(R.id.tv_tuning_ktv)
val Activity.tv_tuning_music: TextView get() = findViewById(R.id.tv_tuning_music)
val Activity.tv_tuning_theater: TextView get() = findViewById(R.id.tv_tuning_theater)
val Activity.iv_select_record: ImageView get() = findViewById(R.id.iv_select_record)
val Activity.iv_select_ktv: ImageView get() = findViewById(R.id.iv_select_ktv)
val Activity.iv_select_music: ImageView get() = findViewById(R.id.iv_select_music)
val Activity.iv_select_theater: ImageView get() = findViewById(R.id.iv_select_theater)
val Activity.iv_unselect_record: ImageView get() = findViewById(R.id.iv_unselect_record)
val Activity.iv_unselect_ktv: ImageView get() = findViewById(R.id.iv_unselect_ktv)
val Activity.iv_unselect_music: ImageView get() = findViewById(R.id.iv_unselect_music)
val Activity.iv_unselect_theater: ImageView get() = findViewById(R.id.iv_unselect_theater)
val Activity.iv_triangle_record: ImageView get() = findViewById(R.id.iv_triangle_record)
val Activity.iv_triangle_ktv: ImageView get() = findViewById(R.id.iv_triangle_ktv)
val Activity.iv_triangle_music: ImageView get() = findViewById(R.id.iv_triangle_music)
val Activity.iv_triangle_theater: ImageView get() = findViewById(R.id.iv_triangle_theater)
/**
 * These containers are cast on access to LinearLayout or ConstraintLayout; a layout holding
 * another class at that id makes the access throw ClassCastException.
 */
val Activity.ll_mix: LinearLayout get() = findViewById(R.id.ll_mix)
val Activity.cl_volume: ConstraintLayout get() = findViewById(R.id.cl_volume)
val Activity.cl_speed: ConstraintLayout get() = findViewById(R.id.cl_speed)
val Activity.cl_tone: ConstraintLayout get() = findViewById(R.id.cl_tone)
