/*
 * Toggles the like on one comment. It checks whether the comment is already liked, then asks
 * handler.view to confirm liking or unliking. The comment's flag, count and formatted count change
 * only inside that confirmation callback, which then refreshes the button.
 */
package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.view.View
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.CommentBeans

class CommentPraiseClickListener(
    private val handler: CommentItemHandler,
    private val data: CommentBeans.b_2?,
    private val button: LottieToggleAnimateView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // data is declared nullable but is dereferenced with !!, so it must be non-null by the
        // time of the click. An is_praised of 1 means liked, and any other value is treated as not
        // liked.
        if (data!!.is_praised == 1) {
            handler.view.confirmUnpraiseComment(handler.view.getHostActivity() as Activity, data, button, true, action = {
                data.is_praised = 0
                if (data.like_count >= 1) {
                    data.like_count--
                    data.like_count_str = FormatUtils.formatCount(data.like_count)
                }
                handler.view.updateCommentPraiseState(data, button, true)
            })
        } else {
            handler.view.confirmPraiseComment(handler.view.getHostActivity() as Activity, data, button, true, action = {
                data.is_praised = 1
                data.like_count++
                data.like_count_str = FormatUtils.formatCount(data.like_count)
                handler.view.updateCommentPraiseState(data, button, true)
            })
        }
    }

}
