/*
 * Toggles the like on model.be_reply_comment after a confirmation. The view's praising flag is
 * used to ignore taps while a like is in progress.
 */
package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.view.View
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.mpui.gifview.LottieToggleAnimateView

class PraiseClickListener(
    val view: VideoCommentView,
    val button: LottieToggleAnimateView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps are dropped while the view reports a like in progress. The confirm action below
        // sets that flag.
        if (view.isPraising()) return
        val data = view.model.be_reply_comment!!
        if (data.is_praised == 1) {
            // Unliking is handed to PraiseCancelAction, which receives this listener.
            view.confirmUnpraise(view.getHostActivity() as Activity, button, true, PraiseCancelAction(this))
        } else {
            view.confirmPraise(view.getHostActivity() as Activity, button, true, action = {
                view.setPraising(true)
                // Read the reply comment again, the model may have changed while the action was pending
                val comment = view.model.be_reply_comment!!
                comment.is_praised = 1
                comment.like_count++
                comment.like_count_str = FormatUtils.formatCount(comment.like_count)
                view.updateCommentPraiseState(comment, button, true)
            })
        }
    }

}
