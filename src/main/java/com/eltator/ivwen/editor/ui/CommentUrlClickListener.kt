package com.eltator.ivwen.editor.ui

import android.net.Uri
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils

/** A link in a reply's text opens in the app's browser, marked as coming from an article comment. */
class CommentUrlClickListener(private val view: CommentTwoView) : TextLinkBuilder.TextClickListener {
    override fun onItemClick(position: Int) {
    }

    override fun onUrlClick(url: String) {
        UrlUtils.openUrlActivity(Uri.parse(url).buildUpon().appendQueryParameter("__path__", "article_comment").build().toString(),
            view.activity, 8)
    }
}
