/*
 * Shows or hides a comment row's bottom divider from its JSON data. It runs through invoke, so it
 * can be passed wherever a view callback is expected.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.OneArgFunction

/**
 * 底部线条
 */
internal class CommentBottomLineBinder(private val jsonViewData: JSONObject) : OneArgFunction<View, Unit> {
    override fun invoke(p1: View) {
        bindBottomLine(p1)
    }

    fun bindBottomLine(target: View) {
        // Either flag hides the line. A missing key reads as false, so the line shows by default.
        target.visibility = if (jsonViewData.getBooleanValue("hidden_bottom_line") || jsonViewData.getBooleanValue("is_reviews_footer_top")) View.GONE else View.VISIBLE
    }
}
