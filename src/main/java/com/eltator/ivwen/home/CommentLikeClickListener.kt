/*
 * Toggles the like state of one comment or reply when its like view is clicked. It finds the view
 * through the injector, plays the like or unlike animation, updates the comment's like fields, and
 * then refreshes the view from the updated comment.
 */
package com.eltator.ivwen.home

import android.view.View
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.CommentBeans
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi

/**
 * 评论 / 回复的点赞点击（切换点赞图标 + 计数更新，同时回写 comment 对象）。
 */
internal class CommentLikeClickListener(
    private val injector: CommentInjector,
    private val activityRef: bsi<*>,
    private val comment: CommentBeans.b_2
) : View.OnClickListener {
    override fun onClick(view: View) {
        val lottieToggleAnimateView = activityRef.findViewById<LottieToggleAnimateView>(
            R.id.video_comment_floor_parisecount_tv
        )
        // Only an exact 0 counts as not liked; any other value takes the unlike path.
        if (comment.is_praised == 0) {
            // The animation runs before the fields change, so it still sees the old like state and
            // count.
            VideoInfoActivity.playLikeAnimation(
                injector.activity,
                comment,
                lottieToggleAnimateView,
                true
            )
            // Example: is_praised 0 and like_count 9 become is_praised 1 and like_count 10, and
            // like_count_str is rebuilt from 10.
            comment.is_praised = 1
            comment.like_count++
            comment.like_count_str = FormatUtils.formatCount(comment.like_count)
        } else {
            VideoInfoActivity.playUnlikeAnimation(
                injector.activity,
                comment,
                lottieToggleAnimateView,
                true
            )
            comment.is_praised = 0
            // The guard keeps the count from going below zero; at 0 both the count and its string
            // stay as they are.
            if (comment.like_count > 0) {
                comment.like_count--
                comment.like_count_str = FormatUtils.formatCount(comment.like_count)
            }
        }
        // This runs on both paths after the fields change, so the view is drawn from the new
        // state.
        VideoInfoActivity.refreshLikeState(
            injector.activity,
            comment,
            lottieToggleAnimateView,
            true
        )
    }
}
