package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTowResp
import com.eltator.mpfoundation.net.ErrorToast

/** The confirmed deletion of one reply: the server removes it, then the list drops it. */
class DeleteReplyAction(private val view: CommentTwoView, private val bean: CommentTowResp.CommentsBean) : () -> Unit {
    override fun invoke() {
        view.model.deleteComment(bean.id, false, bean, null, {}, { view.deleteComment(bean) },
            { ErrorToast.showErrorCode(view.activity, it) })
    }
}
