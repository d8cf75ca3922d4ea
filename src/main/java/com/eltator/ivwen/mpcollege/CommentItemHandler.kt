package com.eltator.ivwen.mpcollege

import android.view.View
import android.widget.TextView
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.CommentBeans

/**
 * Binds one reply row of a comment thread ([view]): its text (a tap opens the reply menu, a link opens
 * its page), a long press copies it, its praise button, and a tap on the row answers it.
 */
class CommentItemHandler(val view: VideoCommentView) {

    fun bind(row: View, data: CommentBeans.b_2) {
        val reply = ReplyCommentAction(this, data)
        val tips = CommentTipsAction(this, data, reply)
        val answered = data.be_reply_author?.let { " 回复 " + (it.nickname ?: "") } ?: ""
        TextLinkBuilder.Builder(view.getHostActivity()).addText((data.author?.nickname ?: "") + answered + "：" + data.content)
            .build(view.getHostActivity(), CommentLinkClickListener(this, tips), row.findViewById<TextView>(R.id.college_thread_reply_content))
            .show()
        row.setOnLongClickListener(CommentLongClickListener(this, data))
        row.setOnClickListener { reply.invoke() }
        val praise = row.findViewById<LottieToggleAnimateView>(R.id.college_thread_reply_praise)
        view.updateCommentPraiseState(data, praise, false)
        praise.setOnClickListener(CommentPraiseClickListener(this, data, praise))
    }
}
