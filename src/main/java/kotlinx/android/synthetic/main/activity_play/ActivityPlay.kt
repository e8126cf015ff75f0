/*
 * Gives any Activity typed properties for the play screen's views, each resolved by id through
 * findViewById.
 */
package kotlinx.android.synthetic.main.activity_play

import android.app.Activity
import android.opengl.GLSurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.zaltatro.framework.lyric3.BaseLyricView
import com.zaltatro.virtualsinger.R

// The views of layout activity_play, as the Kotlin Android Extensions plugin would have generated them.
val Activity.lrc_view: BaseLyricView get() = findViewById(R.id.lrc_view)
/**
 * Every access searches the view tree again; before setContentView with this layout nothing is
 * found.
 */
val Activity.tv_play_song_name_title: TextView get() = findViewById(R.id.tv_play_song_name_title)
val Activity.iv_play_song_list: View get() = findViewById(R.id.iv_play_song_list)
val Activity.iv_play_mode: ImageView get() = findViewById(R.id.iv_play_mode)
val Activity.iv_play: ImageView get() = findViewById(R.id.iv_play)
val Activity.iv_play_pre: View get() = findViewById(R.id.iv_play_pre)
val Activity.iv_play_next: View get() = findViewById(R.id.iv_play_next)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
/**
 * lrc_view and seek_bar share their names with the tuning layout's properties, so a file importing
 * both packages cannot use either name without aliasing.
 */
val Activity.seek_bar: SeekBar get() = findViewById(R.id.seek_bar)
val Activity.gl_surface: GLSurfaceView get() = findViewById(R.id.gl_surface)
val Activity.tv_song_current_time: TextView get() = findViewById(R.id.tv_song_current_time)
val Activity.tv_song_duration_time: TextView get() = findViewById(R.id.tv_song_duration_time)
