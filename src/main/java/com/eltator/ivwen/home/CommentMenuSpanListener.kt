/*
 * Dispatches text clicks. Span 0 shows the menu sheet again, other spans do nothing, and URLs open
 * with the comment path parameter.
 */
package com.eltator.ivwen.home

import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils

/**
 * position 0 的 span 点击打开 CommentMenuSheet；链接点击打开链接。
 */
internal class CommentMenuSpanListener(
    private val injector: CommentInjector,
    private val menu: CommentMenuSheet
) : TextLinkBuilder.TextClickListener {

    override fun onItemClick(position: Int) {
        if (position == 0) {
            menu.showCommentTips()
        }
    }

    override fun onUrlClick(url: String) {
        // The __path__=video_comment parameter is appended to every URL before it is opened.
        UrlUtils.openUrlActivity(
            UrlUtils
                .addParams(url, "__path__=video_comment")
                .toString(), injector.activity, 8
        )
    }
}
