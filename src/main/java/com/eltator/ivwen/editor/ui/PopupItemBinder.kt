/*
 * Wires the reply, delete-or-report and copy items of a popup for the comment held in
 * commentTwoView.model. Each click first dismisses tipDialog, then acts on the model's comment and
 * logs a "comment" tracking event with the article id as mask_id. Reply fills the input hint and
 * opens the input dialog. The second item deletes when the model is in commenting mode or the
 * comment's user_id matches the parsed bct.a().i() value, and otherwise opens a report page in the
 * in-app browser. Copy puts the comment text on the clipboard.
 */
package com.eltator.ivwen.editor.ui

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.LayoutPopupMenu

/**
 * 弹出菜单项绑定
 */
class PopupItemBinder(private val commentTwoView: CommentTwoView) : (LayoutPopupMenu.a_2) -> Unit {

    /**
     * Implementing the function type lets this binder be passed wherever a callback taking
     * LayoutPopupMenu.a_2 is expected, and each call binds the listeners anew.
     */
    override fun invoke(vh: LayoutPopupMenu.a_2) = bindPopupItems(vh)

    fun bindPopupItems(vh: LayoutPopupMenu.a_2) {
        // pop is searched for the three item views, and tipDialog is dismissed at the start of
        // every item's action.
        val pop = vh.a()
        val tipDialog = vh.b()
        val mTvReply = pop.findViewById<TextView>(R.id.home_feed_item_unlike_article)
        val mTvDelete = pop.findViewById<TextView>(R.id.home_feed_item_unlike_author)
        val mTvCopy = pop.findViewById<TextView>(R.id.v_text_copy)

        mTvReply.setOnClickListener {
            tipDialog.dismiss()
            // from is set to topId before the input dialog opens, the same step
            // ReplyButtonClickListener takes.
            commentTwoView.model.from = commentTwoView.model.topId
            var replyUserName = ""
            if (TextUtils.isEmpty(commentTwoView.model.comment?.nickname)) {
                replyUserName = "期待你的美评..."
            } else {
                // The elvis binds tighter than the comparison, so a null length counts as 0. A
                // 7-character nickname is cut to its first 5 characters, while one of 6 or fewer
                // is kept whole.
                replyUserName = if (commentTwoView.model.comment?.nickname?.length ?: 0 > 6) {
                    commentTwoView.model.comment?.nickname?.substring(0, 5) + ""
                } else {
                    commentTwoView.model.comment?.nickname
                } + ""
            }
            commentTwoView.hint = replyUserName
            commentTwoView.editComment.setText("")
            commentTwoView.editComment.hint = commentTwoView.hint
            // The last argument is a callback handed to showInputDialog. It logs the "comment"
            // event and an "fb_click" event whose source "reply_bubble" separates this path from
            // the reply button's "reply_button".
            commentTwoView.model.showInputDialog(commentTwoView.activity, commentTwoView.hint, false, {
                val lookkv = JSONObject()
                lookkv.put("mask_id", commentTwoView.model.articleId)
                GrowthEventTracker.a().a("comment", "", lookkv.toJSONString())
                val commentKv = JSONObject()
                commentKv.put("mask_id", commentTwoView.model.articleId)
                commentKv.put("source", "reply_bubble")
                commentKv.put("level", "2")
                GrowthEventTracker.a().a("article", "fb_click", commentKv.toJSONString())
            })
        }
        //判断是删除、举报  true为删除
        val showDeleteVisible: Boolean = if (commentTwoView.model.commenting) {
            true
        } else {
            commentTwoView.model.comment != null && commentTwoView.model.comment?.user_id == Integer.parseInt(bct.a().i())
        }
        mTvDelete.text = ""
        if (showDeleteVisible) {
            mTvDelete.setOnClickListener {
                tipDialog.dismiss()
                DeleteDialogs.showCommonDeletedDialog(commentTwoView.activity, "删除此回复后，其中所有的回复都会被删除", "CommentTwoDeleteComment",
                        {
                            // The !! requires the comment and its id to be non-null. The three
                            // lambdas end the screen with a result, remove the comment from the
                            // view, or show the error code.
                            commentTwoView.model.deleteComment(commentTwoView.model.comment?.id!!, true, null, commentTwoView.model.comment,
                                    {
                                        commentTwoView.finishWithResult()
                                    },
                                    {
                                        commentTwoView.deleteComment(null)
                                    },
                                    {
                                        ErrorToast.showErrorCode(commentTwoView.activity, it)
                                    })
                        }, null)
                // This event is logged when the item is tapped, outside the dialog's callback, so
                // it does not depend on whether deletion is confirmed.
                val lookkv = JSONObject()
                lookkv.put("mask_id", commentTwoView.model.articleId)
                GrowthEventTracker.a().a("comment", "", lookkv.toJSONString())
            }
        } else {
            mTvDelete.setOnClickListener {
                tipDialog.dismiss()
                // The report URL combines the host from ConfigStore with the comment id, so a null
                // comment puts the text "null" into the query.
                ARouter.getInstance()
                        .build("/browser/inner")
                        .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?" +
                                "commentid=" + commentTwoView.model.comment?.id + "&from=appview")
                        .withBoolean("show_contorl", false)
                        .withBoolean("clickable", true)
                        .withBoolean("can_goback", true)
                        .navigation();
                GrowthEventTracker.a().a("report", "article_comment_click");
                val lookkv = JSONObject()
                lookkv.put("mask_id", commentTwoView.model.articleId)
                GrowthEventTracker.a().a("comment", "", lookkv.toJSONString())
            }
        }
        mTvCopy.setOnClickListener {
            tipDialog.dismiss()
            // The comment text is copied as-is, and a null comment passes null to copyToClipboard.
            ClipboardUtils.copyToClipboard(commentTwoView.activity, commentTwoView.model.comment?.comment)
            ErrorToast.showToastMessage("")
            val lookkv = JSONObject()
            lookkv.put("mask_id", commentTwoView.model.articleId)
            GrowthEventTracker.a().a("comment", "", lookkv.toJSONString())
        }
    }
}
