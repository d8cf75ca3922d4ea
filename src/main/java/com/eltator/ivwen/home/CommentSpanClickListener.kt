/*
 * Handles span clicks in a comment line. Spans 0–2 open the comment author's page. Span 3 opens
 * the replied-to author's page when replyToOther is set. Every other case sends "2nd_pl_click" and
 * replies to target, not to comment.
 */
package com.eltator.ivwen.home

import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.CommentBeans

/**
 * 评论 / 回复 span 的点击处理：
 * - 0 / 1 / 2 → 进入评论作者主页
 * - 3 → replyToOther 为 true 时进入被回复作者主页，否则同其他
 * - 其他 → 打点并回复 target
 * - URL 点击 → 带 __path__ 参数打开链接
 */
internal class CommentSpanClickListener(
    private val injector: CommentInjector,
    private val comment: CommentBeans.b_2,
    private val replyToOther: Boolean,
    private val target: CommentBeans.b_2
) : TextLinkBuilder.TextClickListener {

    override fun onItemClick(position: Int) {
        when (position) {
            0, 1, 2 -> {
                // A null author or uri becomes "", and a null postcard skips navigation. Unlike
                // the member icon listener, navigation is called here without the activity.
                val build = RouterWrapper.buildPostcard(comment.author?.uri ?: "")
                build?.navigation()
            }

            // When replyToOther is false, position 3 behaves exactly like the else branch.
            3 -> if (replyToOther) {
                val build = RouterWrapper.buildPostcard(comment.be_reply_author?.uri ?: "")
                build?.navigation()
            } else {
                GrowthEventTracker.a().a(
                    "video",
                    "2nd_pl_click",
                    injector.activity.model.getVideoTypeForGrowth().toJSONString()
                )
                // Both arguments are target, so a reply started from this line may address a
                // different item than comment.
                injector.activity.performReplyFloorClick(target, target)
            }

            else -> {
                GrowthEventTracker.a().a(
                    "video",
                    "2nd_pl_click",
                    injector.activity.model.getVideoTypeForGrowth().toJSONString()
                )
                injector.activity.performReplyFloorClick(target, target)
            }
        }
    }

    override fun onUrlClick(url: String) {
        // URL clicks ignore comment and target, and only append __path__=video_comment before
        // opening.
        UrlUtils.openUrlActivity(
            UrlUtils
                .addParams(url, "__path__=video_comment")
                .toString(), injector.activity, 8
        )
    }
}
