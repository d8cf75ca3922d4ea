/*
 * Picks the role badge shown beside a commenter from the numeric user_icon field.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.umeng.apm.monitor.OneArgFunction

/**
 * 用户角标
 */
internal class CommentUserIconBinder(private val jsonViewData: JSONObject) : OneArgFunction<ImageView, Unit> {
    override fun invoke(p1: ImageView) {
        bindUserIcon(p1)
    }

    fun bindUserIcon(target: ImageView) {
        // Values 1, 2 and 3 each show their own drawable. Any other value, including 0 from a
        // missing key, hides the badge. Every branch sets visibility, so the view's earlier state
        // never carries over.
        when (jsonViewData.getIntValue("user_icon")) {
            1 -> {
                target.visibility = View.VISIBLE
                target.setImageResource(R.drawable.ic_comment_self_des)
            }
            2 -> {
                target.visibility = View.VISIBLE
                target.setImageResource(R.drawable.ic_comment_author_des)
            }
            3 -> {
                target.visibility = View.VISIBLE
                target.setImageResource(R.drawable.ic_comment_commenter_des)
            }
            else -> {
                target.visibility = View.GONE
            }
        }
    }
}
