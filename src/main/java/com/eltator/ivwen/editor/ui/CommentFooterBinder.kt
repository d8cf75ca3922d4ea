/*
 * Hides or shows the "more replies" footer below a comment, called through invoke with the footer
 * view.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.OneArgFunction

/**
 * 回复列表更多
 */
internal class CommentFooterBinder(private val jsonViewData: JSONObject) : OneArgFunction<View, Unit> {
    override fun invoke(p1: View) {
        bindFooter(p1)
    }

    fun bindFooter(target: View) {
        val replies = jsonViewData.getJSONArray("replies")
        // The footer is hidden when replies is absent or empty, or when is_reviews_footer_top is
        // set, which is the same flag that hides the bottom line.
        target.visibility = if (replies == null || replies.size == 0 || jsonViewData.getBooleanValue("is_reviews_footer_top")) View.GONE else View.VISIBLE
    }
}
