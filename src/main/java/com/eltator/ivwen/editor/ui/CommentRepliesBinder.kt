/*
 * Fills the reply preview block under a comment by reusing the layout's existing children. The
 * first two children show reply text through the controller reached via owner. Any later child
 * shows a total-count link that opens the comment detail.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.mpui.mpTextView.MPSpanTextViewEllpisize
import com.umeng.apm.monitor.OneArgFunction

/**
 * 回复
 */
internal class CommentRepliesBinder(private val owner: FloorCommentBinder, private val jsonViewData: JSONObject) : OneArgFunction<LinearLayout, Unit> {
    override fun invoke(p1: LinearLayout) {
        bindReplies(p1)
    }

    fun bindReplies(target: LinearLayout) {
        val replies = jsonViewData.getJSONArray("replies")
        val replyCount = jsonViewData.getIntValue("reply_count")

        // The container hides when replies is absent or empty. The loop below runs only when the
        // container is shown, so replies is non-null there.
        target.visibility = if (replies == null || replies.size == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }

        if (target.visibility == View.VISIBLE) {
            val childCount = target.childCount
            for (index in 0 until childCount) {
                // Every child must be an MPSpanTextViewEllpisize, or this cast throws.
                val replyTextView = target.getChildAt(index) as MPSpanTextViewEllpisize
                replyTextView.visibility = when {
                    // Slots 0 and 1 show the reply at the same index, capped at two lines, and a
                    // slot with no matching reply is hidden. For example, one reply gives slot 0
                    // shown and slot 1 hidden.
                    index < 2 -> {
                        if (index >= replies.size) {
                            View.GONE
                        } else {
                            replyTextView.setMyMaxLines(2)
                            owner.parent.outer.controller.bindReplyData(replyTextView, jsonViewData, replies.getJSONObject(index))
                            View.VISIBLE
                        }
                    }
                    else -> {
                        // Any child past the second shows the count link only when reply_count
                        // exceeds 2, so reply_count 5 reads 共5条回复 >. The count comes from
                        // reply_count, not from the size of replies.
                        if (replyCount <= 2) {
                            View.GONE
                        } else {
                            replyTextView.text = "共" + replyCount + "条回复 >"
                            replyTextView.setTextColor(target.resources.getColor(R.color.color_s5))
                            replyTextView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    owner.parent.outer.controller.showCommentDetail(jsonViewData)
                                }
                            })
                            View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
