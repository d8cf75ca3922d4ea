/*
 * Handles clicks on comment text links: span 0 opens the comment menu, and other spans are
 * ignored.
 */
package com.eltator.ivwen.home

import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils

internal class CommentMenuLinkListener(
    private val injector: CommentInjector,
    private val menu: CommentMenuSheet
) : TextLinkBuilder.TextClickListener {

    override fun onItemClick(position: Int) {
        when (position) {
            0 -> menu.showCommentTips()
        }
    }

    override fun onUrlClick(url: String) {
        // Each URL gets __path__=video_comment appended before it is opened with the activity.
        UrlUtils.openUrlActivity(
            UrlUtils
                .addParams(url, "__path__=video_comment")
                .toString(), injector.activity, 8
        )
    }
}
