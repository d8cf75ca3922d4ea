package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.tools.SpannableUtil
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpui.mpTextView.MPTextViewExpandAll

class ContentClickListener(private val binder: ContentBinder,
                           private val expandView: MPTextViewExpandAll) : SpannableUtil.ClickSpanListener {
    override fun clickLeft(position: Int) {
        // Only position 0 preloads the reply popup. The safe cast makes this a no-op when the host
        // isn't a WorksCommentActivity.
        if (position == 0) {
            (binder.mpView.rxContext() as? WorksCommentActivity)?.let { activity ->
                activity.preload("comment_popup_lv2", expandView, false,
                        binder.outer.outer.outer.outer.outer.outer.model.commentState().value(), binder.jsonViewData)
            }
        }
    }

    override fun clickUrl(url: String) {
        // Appends __path__=comment_popup_lv2 to the link before opening it with code 14.
        UrlUtils.addParams(url, "__path__=comment_popup_lv2").toString()
                .let {
                    UrlUtils.openUrlActivity(it, binder.mpView.rxContext(), 14)
                }
    }
}
