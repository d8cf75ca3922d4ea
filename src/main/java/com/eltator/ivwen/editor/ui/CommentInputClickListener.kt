/*
 * Handles a tap on a reply's bottom-bar text input. It opens the header controller's comment input
 * with a reply prompt and true as the third argument, then logs a pl_click event under
 * comment_popup_lv2. The payload carries the same fields as the emoji listener: the activity path
 * plus values from the header model data.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class CommentInputClickListener(
    private val header: WorksCommentDetailController,
    private val mpView: MPView,
    private val reply: JSONObject?,
    private val viewData: JSONObject
) : View.OnClickListener {
    public override fun onClick(view: View?) {
        // The prompt is the prefix followed by the reply's nickname, or just the prefix when reply
        // or its nickname is null.
        this.header.showCommentInput(
            "底bar输入框", "回复：" + (this.reply?.getString("nickname") ?: ""), true,
            this.viewData
        )
        val device = GrowthEventTracker.a()
        val send = JSONObject()
        // This cast is a plain as, unlike the as? in ClickListenerBinder, so the host activity
        // must be a WorksCommentActivity.
        send.put("path", (mpView.activity as WorksCommentActivity).path)
        send.put(
            "is_self", header.model.getData()
                .getString("author_id") == bct.a().i()
        )
        send.put(
            "mask_id",
            header.model.getData().getString("mask_id")
        )
        send.put(
            "item_type",
            header.model.getData().getIntValue("works_type")
        )
        send.put(
            "screen",
            header.model.getData().getString("screen")
        )
        // getIntValue reads a missing comment_count or works_type as 0, so these fields are always
        // numbers.
        send.put(
            "comment_count", header.model.getData()
                .getIntValue("comment_count")
        )
        // A channel_lv2 key that is present but holds null still takes precedence over channel.
        send.put(
            "channel",
            if (header.model.getData()
                    .containsKey("channel_lv2")) {
                header.model.getData()
                    .getString("channel_lv2")
            } else {
                header.model.getData()
                    .getString("channel")
            }
        )
        send.put("source", "底bar输入框")
        device.a("comment_popup_lv2", "pl_click", send.toJSONString())
    }
}
