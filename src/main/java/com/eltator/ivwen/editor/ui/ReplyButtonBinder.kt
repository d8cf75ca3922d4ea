/*
 * Binds a comment's reply button: the text is the reply count or a fixed label. A click asks the
 * owner controller to open the comment input. The call passes the source tag "reply_button", a
 * prompt made of fixed text plus the author's nickname, a true flag and the comment JSON. It then
 * reports an hf_click event with page, author, screen and channel fields.
 */
package com.eltator.ivwen.editor.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.EventTracker

internal class ReplyButtonBinder(val owner: WorksCommentDetailController, val viewModel: MPView, val jsonViewData: JSONObject, val author: JSONObject?) : (TextView) -> Unit {
    override operator fun invoke(receiver: TextView) {
        with(receiver) {
            // For example, reply_count 3 shows "3", while 0 or a missing key shows the fixed
            // label.
            text = jsonViewData.getIntValue("reply_count").let {
                if (it > 0) {
                    jsonViewData.getString("reply_count")
                } else {
                    "\u56de\u590d"
                }
            }
            setOnClickListener {
                // This is the same object as owner, so input and tracking share its model params.
                val binder = owner
                // A null author or nickname leaves the name empty in the prompt.
                binder.showCommentInput("reply_button", "\u56de\u590d\uff1a" + (author?.getString("nickname") ?: ""), true, jsonViewData)
                val params = JSONObject()
                // The host activity must be a WorksCommentActivity, or this cast throws.
                params.put("path", (viewModel.getActivity() as WorksCommentActivity).getPagePath())
                params.put("is_self", binder.model.params.getString("author_id") == AccountPrefs.getInstance().userIdOrDefault)
                params.put("mask_id", binder.model.params.getString("mask_id"))
                params.put("item_type", binder.model.params.getIntValue("works_type"))
                params.put("screen", binder.model.params.getString("screen"))
                // channel_lv2 wins whenever the key is present, even if its value is null. Only
                // when the key is absent does channel apply.
                params.put("channel", if (binder.model.params.containsKey("channel_lv2")) binder.model.params.getString("channel_lv2") else binder.model.params.getString("channel"))
                EventTracker.getInstance().trackViewClickExt1("comment_popup_lv2", "hf_click", params.toJSONString())
            }
        }
    }

}
