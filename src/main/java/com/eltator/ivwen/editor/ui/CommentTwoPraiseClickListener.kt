package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTowResp

/** The like of a reply in the comment thread (CommentTwoView): likes it, or takes the like back, on the server. */
class CommentTwoPraiseClickListener(private val view: CommentTwoView, private val bean: CommentTowResp.CommentsBean,
                                    private val row: View) : View.OnClickListener {
    override fun onClick(v: View) = view.praiseReplyComment(bean, row)
}
