/*
 * Reacts to taps inside a comment's link-enabled text. A tap on item 0 opens the level-two comment
 * popup on the WorksCommentActivity, anchored at the expandable view. A tapped URL is tagged with
 * a path parameter and opened in-app.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpui.mpTextView.MPTextViewExpandAll

class ContentClickListener(private val binder: ContentBinder,
                           private val expandView: MPTextViewExpandAll) : TextLinkBuilder.TextClickListener {
    override fun onItemClick(position: Int) {
        if (position == 0) {
            (binder.mpView.getActivity() as? WorksCommentActivity)?.let { activity ->
                activity.showPopup("comment_popup_lv2", expandView, false,
                        binder.outer.model.getCommentDetailAdapterModel().commentId, binder.jsonViewData)
            }
        }
    }

    override fun onUrlClick(url: String) {
        // Every opened URL gets __path__=comment_popup_lv2 added before it is handed to the URL
        // opener.
        UrlUtils.addParams(url, "__path__=comment_popup_lv2").toString()
                .let {
                    UrlUtils.openUrlActivity(it, binder.mpView.getActivity(), 14)
                }
    }
}
