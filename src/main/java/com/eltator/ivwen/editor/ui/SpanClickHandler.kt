/*
 * Receives clicks from the comment text built by CommentBinder. Positions up to the shared icon
 * count open the reply input, and URL clicks open a URL page with a __path__ parameter of
 * comment_popup_lv2 added.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpui.mpTextView.MPTextViewComment
import kotlin.jvm.internal.Ref

class SpanClickHandler(
    private val binder: CommentBinder,
    private val comment: MPTextViewComment,
    private val iconCount: Ref.IntRef,
): TextLinkBuilder.TextClickListener {
    override fun onItemClick(position: Int) {
        // Inclusive bound: with one icon, positions 0 and 1 open the reply input, and larger
        // positions are ignored.
        if (position <= iconCount.element) {
            (binder.mpView.getActivity() as? WorksCommentActivity)?.showReplyInput(
                "comment_popup_lv2",
                comment,
                true,
                binder.outer.model.getCommentDetailAdapterModel().commentId,
                binder.jsonViewData,
                true,
                ClickLeftNoop
            )
        }
    }

    override fun onUrlClick(url: String) {
        UrlUtils.openUrlActivity(
            UrlUtils.addParams(url, "__path__=comment_popup_lv2")
                .toString(), binder.mpView.getActivity(), 14
        )
    }
}
