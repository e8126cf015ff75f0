package com.zaltatro.shanbao.web

import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

/**
 * The page's bridge, window.external: the page sets the title ({"title": "..."}), shows or hides
 * the title bar, reloads itself, closes the screen and reads the app's version. Calls arrive on the
 * web view's bridge thread and are carried to the UI thread.
 */
class JsInterface(
    private val activity: WebActivity,
    private val web: WebView,
    private val titleView: TextView,
    private val titleBar: FrameLayout
) {

    @JavascriptInterface
    fun setTitle(json: String) {
        val title = JSONObject(json).optString("title", "")
        if (title.isNotEmpty()) {
            activity.runOnUiThread { titleView.text = title }
        }
    }

    @JavascriptInterface
    fun showTitleBar(show: Boolean) {
        activity.runOnUiThread { titleBar.visibility = if (show) View.VISIBLE else View.GONE }
    }

    @JavascriptInterface
    fun refresh() {
        activity.runOnUiThread { web.reload() }
    }

    @JavascriptInterface
    fun closeWindow() {
        activity.runOnUiThread { activity.finish() }
    }

    @JavascriptInterface
    fun getClientVar(): String =
        activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
}
