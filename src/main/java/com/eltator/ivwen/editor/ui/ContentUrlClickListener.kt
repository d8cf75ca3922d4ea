/*
 * Handles the same text taps as ContentClickListener, but for text rebuilt after an expand toggle.
 * It reaches the binder and the anchor view through the ExpandClickListener that created it: item
 * 0 opens the level-two popup and URLs open with a path parameter.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils

class ContentUrlClickListener(private val expand: ExpandClickListener) : TextLinkBuilder.TextClickListener {
    override fun onItemClick(position: Int) {
        if (position == 0) {
            (expand.binder.mpView.getActivity() as? WorksCommentActivity)?.let { activity ->
                activity.showPopup("comment_popup_lv2", expand.expandView, false,
                        expand.binder.outer.model.getCommentDetailAdapterModel().commentId,
                        expand.binder.jsonViewData)
            }
        }
    }

    override fun onUrlClick(url: String) {
        // The added parameter marks every opened URL as coming from comment_popup_lv2.
        UrlUtils.addParams(url, "__path__=comment_popup_lv2").toString()
                .let {
                    UrlUtils.openUrlActivity(it, expand.binder.mpView.getActivity(), 14)
                }
    }
}
