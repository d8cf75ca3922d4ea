package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTowResp

/** A replier's avatar in the comment thread (CommentTwoView) opens their column. */
class CommentTwoAvatarClickListener(private val view: CommentTwoView, private val bean: CommentTowResp.CommentsBean) : View.OnClickListener {
    override fun onClick(v: View) = view.openColumn(bean.user_id)
}
