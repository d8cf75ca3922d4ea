/*
 * Handles a tap on a reply's emoji control. It first opens the header controller's comment input
 * with a reply prompt, then reports an emoji_click event under comment_popup_lv2. The event
 * payload is a JSONObject built from the header model's data and the host activity's path, sent as
 * a JSON string.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class CommentEmojiClickListener(
    private val header: WorksCommentDetailController,
    private val mpView: MPView,
    private val reply: JSONObject?,
    private val viewData: JSONObject
) : View.OnClickListener {
    public override fun onClick(view: View?) {
        // The third argument is false here, while the text-input listener passes true. A null
        // reply or a missing nickname leaves only the prefix.
        this.header.showCommentInput(
            "底bar输入框", "回复：" + (reply?.getString("nickname") ?: ""), false,
            this.viewData
        )
        val device = GrowthEventTracker.a()
        val send = JSONObject()
        send.put("path", (mpView.activity as WorksCommentActivity).path);
        // is_self is true only when author_id equals the value returned by bct.a().i().
        send.put(
            "is_self", header.model.getData()
                .getString("author_id") == bct.a().i()
        );
        send.put(
            "mask_id",
            header.model.getData().getString("mask_id")
        );
        send.put(
            "item_type",
            header.model.getData().getIntValue("works_type")
        );
        send.put(
            "screen",
            header.model.getData().getString("screen")
        );
        send.put(
            "comment_count", header.model.getData()
                .getIntValue("comment_count")
        );
        // containsKey decides, so channel_lv2 is used whenever the key exists, even with a null
        // value; otherwise channel is read.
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
        );
        send.put("source", "底bar输入框");
        device.a("comment_popup_lv2", "emoji_click", send.toJSONString());
    }
}
