package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.aud

/**
 * 回复按钮点击监听
 */
class ReplyButtonClickListener(private val commentTwoView: CommentTwoView) : View.OnClickListener {
    override fun onClick(v: View?) {
        commentTwoView.editorLogic.from = commentTwoView.editorLogic.topId
        var replyUserName = ""
        if (TextUtils.isEmpty(commentTwoView.editorLogic.comment?.nickname)) {
            replyUserName = "期待你的美评..."
        } else {
            replyUserName = if (commentTwoView.editorLogic.comment?.nickname?.length ?: 0 > 6) {
                commentTwoView.editorLogic.comment?.nickname?.substring(0, 5) + ""
            } else {
                commentTwoView.editorLogic.comment?.nickname
            } + ""
        }
        commentTwoView.hint = replyUserName
        commentTwoView.editComment.setText("")
        commentTwoView.editComment.hint = commentTwoView.hint
        commentTwoView.editorLogic.showInputDialog(commentTwoView.activity, commentTwoView.hint, false, {
            val lookkv = JSONObject()
            lookkv.put("mask_id", commentTwoView.editorLogic.articleId)
            aud.a().a("comment", "", lookkv.toJSONString())
            val commentKv = JSONObject()
            commentKv.put("mask_id", commentTwoView.editorLogic.articleId)
            commentKv.put("source", "reply_button")
            commentKv.put("level", "2")
            aud.a().a("article", "fb_click", commentKv.toJSONString())
        })
    }
}
