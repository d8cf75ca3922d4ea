/*
 * Handles taps on a comment's linked text: a tap on the item opens the comment's action menu
 * through CommentTipsAction, and a tap on a URL opens that URL in an in-app page.
 */
package com.eltator.ivwen.mpcollege

import android.app.Activity
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils

class CommentLinkClickListener(
    private val handler: CommentItemHandler,
    private val tips: CommentTipsAction
) : TextLinkBuilder.TextClickListener {
    override fun onItemClick(tindex: Int) {
        tips.showCommentMenu()
    }

    override fun onUrlClick(url: String) {
        // Adds the query parameter __path__=video_comment to the URL before opening it. The host
        // activity from handler.view is cast to Activity, so it must be one.
        UrlUtils.openUrlActivity(
            UrlUtils.addParams(url, "__path__=video_comment").toString(),
            handler.view.getHostActivity() as Activity,
            8
        )
    }
}
