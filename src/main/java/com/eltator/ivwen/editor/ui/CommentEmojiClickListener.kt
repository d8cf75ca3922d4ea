package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.aud
import com.umeng.apm.monitor.bct

/**
 * Same flow as CommentInputClickListener, but it passes false as the fourth argument to
 * showCommentInputFor and reports emoji_click instead of pl_click.
 */
class CommentEmojiClickListener(
    private val header: CommentHeaderBinder,
    private val mpView: MPView,
    private val reply: JSONObject?,
    private val viewData: JSONObject
) : View.OnClickListener {
    public override fun onClick(view: View?) {
        WorksCommentDetailController.showCommentInputFor(
            this.header.option.option.option.option.option,
            "底bar输入框", "回复：" + reply?.getString("nickname"), false,
            this.viewData
        )
        val device = aud.a()
        val send = JSONObject()
        // This is an unchecked cast, so a host that is not a WorksCommentActivity throws here.
        send.put("path", (mpView.activity as WorksCommentActivity).path);
        send.put(
            "is_self", header.option.option.option.option.option.model.viewModelData()
                .getString("author_id") == bct.a().i()
        );
        send.put(
            "mask_id",
            header.option.option.option.option.option.model.viewModelData().getString("mask_id")
        );
        send.put(
            "item_type",
            header.option.option.option.option.option.model.viewModelData().getIntValue("works_type")
        );
        send.put(
            "screen",
            header.option.option.option.option.option.model.viewModelData().getString("screen")
        );
        send.put(
            "comment_count", header.option.option.option.option.option.model.viewModelData()
                .getIntValue("comment_count")
        );
        // channel_lv2 is used whenever the key is present, even with a null value, and only then
        // does it skip channel.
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
        );
        send.put("source", "底bar输入框");
        device.a("comment_popup_lv2", "emoji_click", send.toJSONString());
    }
}
