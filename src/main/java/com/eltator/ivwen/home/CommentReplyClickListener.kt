/*
 * Sends the "2nd_pl_click" event with the video type payload, then starts a reply to this comment.
 */
package com.eltator.ivwen.home

import android.view.View
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.CommentBeans

/**
 * 评论条目回复点击：打点后回复该评论。
 */
internal class CommentReplyClickListener(
    private val injector: CommentInjector,
    private val comment: CommentBeans.b_2
) : View.OnClickListener {
    override fun onClick(view: View) {
        GrowthEventTracker.a().a(
            "video",
            "2nd_pl_click",
            injector.activity.model.getVideoTypeForGrowth().toJSONString()
        )
        // Passing the comment twice makes it both arguments of the reply call.
        injector.activity.performReplyFloorClick(comment, comment)
    }
}
