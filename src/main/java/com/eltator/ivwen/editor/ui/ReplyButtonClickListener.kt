/*
 * Handles taps on the reply button for the comment in commentTwoView.model, repeating the reply
 * steps of PopupItemBinder's reply item without a dialog to dismiss.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * 回复按钮点击监听
 */
class ReplyButtonClickListener(private val commentTwoView: CommentTwoView) : View.OnClickListener {
    override fun onClick(v: View?) {
        commentTwoView.model.from = commentTwoView.model.topId
        var replyUserName = ""
        if (TextUtils.isEmpty(commentTwoView.model.comment?.nickname)) {
            replyUserName = "期待你的美评..."
        } else {
            // Names longer than 6 characters shrink to their first 5, so "abcdefg" becomes
            // "abcde", and an empty or null name gets the default prompt instead.
            replyUserName = if (commentTwoView.model.comment?.nickname?.length ?: 0 > 6) {
                commentTwoView.model.comment?.nickname?.substring(0, 5) + ""
            } else {
                commentTwoView.model.comment?.nickname
            } + ""
        }
        commentTwoView.hint = replyUserName
        commentTwoView.editComment.setText("")
        commentTwoView.editComment.hint = commentTwoView.hint
        // The callback tags its "fb_click" event with source "reply_button" and level "2", which
        // separates it from the popup path.
        commentTwoView.model.showInputDialog(commentTwoView.activity, commentTwoView.hint, false, {
            val lookkv = JSONObject()
            lookkv.put("mask_id", commentTwoView.model.articleId)
            GrowthEventTracker.a().a("comment", "", lookkv.toJSONString())
            val commentKv = JSONObject()
            commentKv.put("mask_id", commentTwoView.model.articleId)
            commentKv.put("source", "reply_button")
            commentKv.put("level", "2")
            GrowthEventTracker.a().a("article", "fb_click", commentKv.toJSONString())
        })
    }
}
