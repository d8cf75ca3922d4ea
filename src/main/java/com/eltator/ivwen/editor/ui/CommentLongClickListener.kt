package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTowResp
import com.eltator.mpfoundation.utils.MiscUtils

/** A long press on a reply offers to copy its text. */
class CommentLongClickListener(private val view: CommentTwoView, private val bean: CommentTowResp.CommentsBean) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        MiscUtils.showCopyDialog(view.activity, bean.comment)
        return true
    }
}
