/*
 * Fills a comment footer text view from the "content" key of the JSONObject passed as sender; any
 * other sender type fails at the cast.
 */
package com.eltator.ivwen.editor.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.SafeJsonGetters

object ContentItemBinder {

    fun bind(itemView: MPView, sender: Any, propertyName: String) {
        val jsonViewData = sender as JSONObject
        itemView.bindView<TextView>(R.id.works_comment_layout_footer_txt) {
            text = SafeJsonGetters.a(jsonViewData, "content", true)
        }
    }
}
