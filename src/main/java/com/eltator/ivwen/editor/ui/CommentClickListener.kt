/*
 * Opens the reply input for the detail model's commentId, passing the clicked comment view and its
 * JSON data, when the host is a WorksCommentActivity; otherwise the click does nothing.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.mpui.mpTextView.MPTextViewComment

class CommentClickListener(
    private val binder: CommentBinder,
    private val comment: MPTextViewComment,
): View.OnClickListener {
    override fun onClick(view: View?) {
        (binder.mpView.getActivity() as? WorksCommentActivity)?.showReplyInput(
            "comment_popup_lv2",
            comment,
            true,
            binder.outer.model.getCommentDetailAdapterModel().commentId,
            binder.jsonViewData,
            true,
            NoopAction
        )
    }
}
