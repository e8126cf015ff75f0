package com.zaltatro.shanbao.tuning

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaltatro.shanbao.model.ProductionModel
import com.zaltatro.shanbao.uitls.LrcEntry

/**
 * The lyric of the production in the arguments (PRODUCTION_MODEL) as an HTML page: its title, then
 * one line per lyric row without the time tags.
 */
class LrcForProductionHtmlFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val production = arguments?.getSerializable(TuningActivity.PRODUCTION_MODEL) as ProductionModel?
        val rows = LrcEntry.parseLrc(production?.lyric ?: "").joinToString("<br>") { TextUtils.htmlEncode(it.text) }
        val text = TextView(inflater.context)
        text.text = Html.fromHtml("<h3>${TextUtils.htmlEncode(production?.title ?: "")}</h3>$rows", Html.FROM_HTML_MODE_LEGACY)
        text.setPadding(48, 48, 48, 48)
        return ScrollView(inflater.context).apply {
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(text)
        }
    }
}
