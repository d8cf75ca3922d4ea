package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.tools.SpannableUtil
import com.eltator.ivwen.tools.UrlUtils

/**
 * Behaves like ContentClickListener, but serves the text that ExpandClickListener rebuilds, and it
 * reads the binder and the expand view through that listener.
 */
class ContentUrlClickListener(private val expand: ExpandClickListener) : SpannableUtil.ClickSpanListener {
    override fun clickLeft(position: Int) {
        if (position == 0) {
            (expand.binder.mpView.rxContext() as? WorksCommentActivity)?.let { activity ->
                activity.preload("comment_popup_lv2", expand.expandView, false,
                        expand.binder.outer.outer.outer.outer.outer.outer.model.commentState().value(),
                        expand.binder.jsonViewData)
            }
        }
    }

    override fun clickUrl(url: String) {
        UrlUtils.addParams(url, "__path__=comment_popup_lv2").toString()
                .let {
                    UrlUtils.openUrlActivity(it, expand.binder.mpView.rxContext(), 14)
                }
    }
}
