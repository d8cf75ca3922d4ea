/*
 * Sends the "qbhf_click" event with the video type payload, then starts a reply to this comment.
 */
package com.eltator.ivwen.home

import android.view.View
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.CommentBeans

/**
 * 评论条目快捷回复点击：打点后回复该评论。
 */
internal class CommentQuickReplyClickListener(
    private val injector: CommentInjector,
    private val comment: CommentBeans.b_2
) : View.OnClickListener {
    override fun onClick(view: View) {
        GrowthEventTracker.a().a(
            "video",
            "qbhf_click",
            injector.activity.model.getVideoTypeForGrowth().toJSONString()
        )
        // The same comment is passed as both arguments, so the reply targets this exact item.
        injector.activity.performReplyFloorClick(comment, comment)
    }
}
