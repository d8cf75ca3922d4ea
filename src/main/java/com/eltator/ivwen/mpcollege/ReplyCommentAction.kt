/*
 * Starts a reply to one comment. It stores the comment's id and the comment itself on
 * handler.view.model as the reply target, then passes the author's nickname to showInputDialog. A
 * null author gives an empty name.
 */
package com.eltator.ivwen.mpcollege

import com.umeng.apm.monitor.CommentBeans

class ReplyCommentAction(private val handler: CommentItemHandler, private val data: CommentBeans.b_2) :
    () -> Unit {
    override fun invoke() {
        replyToComment()
    }

    fun replyToComment() {
        handler.view.model.comment_id = data.id
        handler.view.model.headComment = data
        val name = data.author?.nickname ?: ""
        handler.view.showInputDialog("" + name)
    }

}
