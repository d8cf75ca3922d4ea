/*
 * Binds the "回复" (reply) button of a comment. A tap opens the comment input through the
 * controller, with a hint built from the author's nickname and the comment's data, and then logs
 * an "hf_click" tracking event with the work's params.
 */
package com.eltator.ivwen.editor.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

internal class CommentReplyButtonBinder(private val outer: FloorCommentBinder, private val doUpdate: MPView, private val author: JSONObject?, private val jsonViewData: JSONObject?) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.text = "回复"
        it.setOnClickListener {
            // A missing nickname gives the hint "回复：", and null comment data is replaced by an
            // empty JSONObject, so showCommentInput is never given null data.
            outer.parent.outer.controller.showCommentInput("reply_button", "回复：${author?.getString("nickname") ?: ""}", true, jsonViewData ?: JSONObject())
            GrowthEventTracker.a().a("comment_popup_lv1", "hf_click", JSONObject().apply {
                put("path", (doUpdate.getActivity() as WorksCommentActivity).path)
                // All tracking fields are read from the controller's model params at click time.
                put("is_self", outer.parent.outer.controller.model.params.getString("author_id") == bct.a().i())
                put("mask_id", outer.parent.outer.controller.model.params.getString("mask_id"))
                put("item_type", outer.parent.outer.controller.model.params.getIntValue("works_type"))
                put("screen", outer.parent.outer.controller.model.params.getString("screen"))
                put("channel", outer.parent.outer.controller.model.params.getString("channel"))
            }.toJSONString())
        }
    }
}
