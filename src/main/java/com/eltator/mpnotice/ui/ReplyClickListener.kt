/*
 * Opens a reply dialog capped at 500 characters whose hint quotes the item's title, wires its
 * confirm action to CommentDialogListener, and logs a reply click labeled by works_type.
 */
package com.eltator.mpnotice.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.tools.InputBottomBarDialog
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker

class ReplyClickListener(val binder: DeleteCommentBinder): View.OnClickListener {
    override fun onClick(v: View?) {
        var title = binder.jsonViewData.getString("title")
        // Titles longer than 10 characters are cut to their first 9, so a 12-character title keeps
        // 9; a title of exactly 10 stays whole.
        if (title.length > 10) {
            title = title.substring(0, 9)
        }
        InputBottomBarDialog().setLimit(500)
            .setHintText("回复${title}...:")
            .setFinOnClickListener(CommentDialogListener(this@ReplyClickListener))
            .show(binder.mpView.activity.supportFragmentManager, "comment")

        val eventTracker = GrowthEventTracker.a()
        eventTracker.a(
            "message_comment",
            "pl_hf_click",
            JSONObject().apply {
                // The !! throws when ext is absent, after the dialog has already been shown.
                put("type", when (binder.jsonViewData.a("ext", true, null as JSONObject?)!!.getIntValue("works_type")) {
                    0 -> "article"
                    6 -> "shortvideo"
                    10 -> "photo"
                    else -> ""
                })
            }.toJSONString()
        )
    }
}
