/*
 * Handles taps on a collapsed comment's text: a tap on span 0 shows the menu's comment tips, and a
 * link opens with the video_comment path added.
 */
package com.eltator.ivwen.home

import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils

class CollapsedClickListener(
    private val toggle: ExpandToggleListener
) : TextLinkBuilder.TextClickListener{
    override fun onItemClick(clikckSpan: Int) {
        if (clikckSpan == 0) {
            toggle.menu.showCommentTips()
        }
    }

    override fun onUrlClick(url: String) {
        val paramUrl: String = UrlUtils.addParams(url, "__path__=video_comment").toString()
        UrlUtils.openUrlActivity(paramUrl, toggle.outer.activity, 8)
    }
}
