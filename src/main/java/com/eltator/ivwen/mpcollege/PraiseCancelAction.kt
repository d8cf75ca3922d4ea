package com.eltator.ivwen.mpcollege

import com.eltator.ivwen.mptools.FormatUtils
import com.umeng.apm.monitor.ToggleCallback

/** Takes the top comment's praise back on the thread (the counterpart of [PraiseClickListener]'s praise). */
class PraiseCancelAction(private val listener: PraiseClickListener) : ToggleCallback {
    override fun onToggle() {
        val view = listener.view
        view.setPraising(true)
        val comment = view.model.be_reply_comment!!
        comment.is_praised = 0
        if (comment.like_count >= 1) {
            comment.like_count--
            comment.like_count_str = FormatUtils.formatCount(comment.like_count)
        }
        view.updateCommentPraiseState(comment, listener.button, true)
    }
}
