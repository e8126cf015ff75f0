/*
 * Activity properties for the web screen's views, looked up by id; web is typed as the
 * com.tencent.smtt.sdk WebView, so the layout must hold that class.
 */
package kotlinx.android.synthetic.main.activity_web

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.tencent.smtt.sdk.WebView
import com.zaltatro.virtualsinger.R

val Activity.web: WebView get() = findViewById(R.id.web)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.fl_title: FrameLayout get() = findViewById(R.id.fl_title)
val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
