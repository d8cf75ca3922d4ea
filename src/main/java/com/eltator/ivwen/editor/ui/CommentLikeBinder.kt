/*
 * Binds the like button of one comment: its label, its starting toggle state and a click listener.
 * The listener gets this binder, so it can reach owner, mpView and jsonViewData.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.OneArgFunction

/**
 * 点赞
 */
internal class CommentLikeBinder(val owner: FloorCommentBinder,
                                 val mpView: MPView,
                                 val jsonViewData: JSONObject) :
    OneArgFunction<LottieToggleAnimateView, Unit> {
    override fun invoke(p1: LottieToggleAnimateView) {
        bindLikeButton(p1)
    }

    fun bindLikeButton(target: LottieToggleAnimateView) {
        val likeCount = jsonViewData.getIntValue("like_count")
        // A count of 0 or a missing key shows the placeholder 点赞. Otherwise the raw like_count
        // string is shown, so 12 shows as 12.
        target.setText(if (likeCount > 0) jsonViewData.getString("like_count") else "点赞")
        target.setToggleDefaultState(jsonViewData.getBooleanValue("is_praised"))
        target.setOnClickListener(PraiseClickListener(this, target))
    }
}
