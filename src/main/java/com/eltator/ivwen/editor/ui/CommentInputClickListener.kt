package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.aud
import com.umeng.apm.monitor.bct

/**
 * Opens the bottom-bar comment input with a reply prompt built from the reply's nickname, then
 * reports a pl_click event with the work's context.
 */
class CommentInputClickListener(
    private val header: CommentHeaderBinder,
    private val mpView: MPView,
    private val reply: JSONObject?,
    private val viewData: JSONObject
) : View.OnClickListener {
    public override fun onClick(view: View?) {
        // The fourth argument is true here. CommentEmojiClickListener passes false and reports
        // emoji_click; otherwise the two match.
        WorksCommentDetailController.showCommentInputFor(
            this.header.option.option.option.option.option,
            "底bar输入框", "回复：" + this.reply?.getString("nickname"), true,
            this.viewData
        )
        val device = aud.a()
        val send = JSONObject()
        // The host activity must be a WorksCommentActivity, or this cast throws
        // ClassCastException.
        send.put("path", (mpView.activity as WorksCommentActivity).path)
        send.put(
            "is_self", header.option.option.option.option.option.model.viewModelData()
                .getString("author_id") == bct.a().i()
        )
        send.put(
            "mask_id",
            header.option.option.option.option.option.model.viewModelData().getString("mask_id")
        )
        send.put(
            "item_type",
            header.option.option.option.option.option.model.viewModelData().getIntValue("works_type")
        )
        send.put(
            "screen",
            header.option.option.option.option.option.model.viewModelData().getString("screen")
        )
        send.put(
            "comment_count", header.option.option.option.option.option.model.viewModelData()
                .getIntValue("comment_count")
        )
        // channel_lv2 wins whenever the key exists, even if its value is null, and channel is then
        // ignored.
        send.put(
            "channel",
            if (header.option.option.option.option.option.model.viewModelData()
                    .containsKey("channel_lv2")) {
                header.option.option.option.option.option.model.viewModelData()
                    .getString("channel_lv2")
            } else {
                header.option.option.option.option.option.model.viewModelData()
                    .getString("channel")
            }
        )
        send.put("source", "底bar输入框")
        device.a("comment_popup_lv2", "pl_click", send.toJSONString())
    }
}
