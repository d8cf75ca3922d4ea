package com.eltator.ivwen.home

import com.eltator.ivwen.tools.SpannableUtil
import com.eltator.ivwen.tools.UrlUtils

/**
 * Same as CommentMenuSpanListener, used for reply text. Position 0 opens the menu, and links get
 * the video_comment path.
 */
internal class ReplyLinkSpanListener(
    private val injector: CommentInjector,
    private val menu: CommentMenuSheet
) : SpannableUtil.ClickSpanListener {

    override fun clickLeft(position: Int) {
        when (position) {
            0 -> menu.showCommentTips()
        }
    }

    override fun clickUrl(url: String) {
        UrlUtils.openUrlActivity(
            UrlUtils
                .addParams(url, "__path__=video_comment")
                .toString(), injector.activity, 8
        )
    }
}
