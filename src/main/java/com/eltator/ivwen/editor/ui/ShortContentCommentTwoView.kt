package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.ShortContentCommentTwoModel
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.CommentListResult
import com.umeng.apm.monitor.CommentBeans
import org.aspectj.lang.JoinPoint

/**
 * The thread of one comment on a short content or dynamic (/works/comment/detail): the comment on
 * top, its replies under it, and a box that replies to the comment, or to a reply once that reply
 * is tapped.
 */
class ShortContentCommentTwoView(activity: FragmentActivity) : AbstractView<ShortContentCommentTwoModel>(activity) {

    private lateinit var head: TextView
    private lateinit var replies: LinearLayout
    private lateinit var input: EditText

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        head = container.findViewById(R.id.short_comment_two_head)
        replies = container.findViewById(R.id.short_comment_two_replies)
        input = container.findViewById(R.id.short_comment_two_input)
        container.findViewById<View>(R.id.short_comment_two_back).setOnClickListener { activity.finish() }
        container.findViewById<View>(R.id.short_comment_two_send).setOnClickListener { send() }
        head.setOnClickListener { replyTo(null) }
        model.load()
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "shortContent:comment:sub:refresh", "shortContent:comment:sub:load" -> model.loadCommentData()
            "shortContent:comment:sub:update", "shortContent:comment:sub:load:more" -> show()
            "shortContent:comment:sub:not:found" -> {
                ErrorToast.showToastMessage("评论已删除")
                activity.finish()
            }
            "shortContent:comment:sub:failed" -> ErrorToast.showToastMessage("加载失败")
        }
    }

    private fun name(author: CommentListResult.CommentAuthor?): String = author?.nickname?.takeUnless { TextUtils.isEmpty(it) } ?: "用户"

    private fun show() {
        val comment = model.headComment ?: return
        head.text = name(comment.author) + "：" + comment.content
        replies.removeAllViews()
        for (reply in model.data) {
            reply as CommentBeans.b_2
            val row = TextView(activity)
            val to = reply.be_reply_author?.let { " 回复 " + name(it) } ?: ""
            row.text = name(reply.author) + to + "：" + reply.content
            row.setOnClickListener { replyTo(reply) }
            replies.addView(row)
        }
    }

    /** The box answers [reply], or the thread's comment when null. */
    private fun replyTo(reply: CommentBeans.b_2?) {
        model.be_reply_comment = reply
        model.be_reply_comment_id = reply?.id ?: 0
        input.hint = "回复 " + name((reply ?: model.headComment)?.author)
    }

    private fun send() {
        val content = input.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ErrorToast.showToastMessage("评论内容不能为空")
            return
        }
        sendComment(activity, content)
    }

    /** Sends [content] as a reply; it needs a signed-in reader. */
    @LoginInterceptor
    fun sendComment(activity: Activity, content: String) = LoginAspect.advise(this, "sendComment", { ActivityStringAroundClosure(it) }, activity, content)

    private fun post(content: String) {
        model.worksAddComment(content, {
            model.data.add(0, it)
            input.setText("")
            replyTo(null)
            show()
        }, {})
    }

    companion object {
        /** The woven body of [sendComment] (see ActivityStringAroundClosure). */
        @JvmStatic
        fun activityStringAroundBody(target: ShortContentCommentTwoView, activity: Activity, text: String, joinPoint: JoinPoint) = target.post(text)
    }
}
