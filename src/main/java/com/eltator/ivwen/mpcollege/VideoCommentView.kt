package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.tools.InputBottomBarDialog
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.CommentListResult
import com.umeng.apm.monitor.FragmentViewController
import com.umeng.apm.monitor.ToggleCallback
import com.umeng.apm.monitor.CommentBeans
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import org.aspectj.lang.JoinPoint

/**
 * The thread of one comment on a course section, over the section page: the comment on top with its
 * praise ([PraiseClickListener]), its replies under it (each bound by [CommentItemHandler]) and a box
 * that replies to the comment, or to the reply tapped ([showInputDialog]). It renders [VideoCommentModel].
 */
class VideoCommentView(activity: FragmentActivity) : FragmentViewController<VideoCommentModel>(activity) {

    override lateinit var model: VideoCommentModel

    private lateinit var head: TextView
    private lateinit var headPraise: LottieToggleAnimateView
    private lateinit var replies: LinearLayout
    private var praising = false

    fun getHostActivity(): FragmentActivity = getActivity()

    /** Whether the top comment's praise is on its way to the server. */
    fun isPraising() = praising

    fun setPraising(praising: Boolean) {
        this.praising = praising
    }

    override fun shouldComponentUpdate() = true

    override fun onComponentUpdateException(exception: Exception) {
        exception.printStackTrace()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.college_comment_thread, container, false)
        root.findViewById<View>(R.id.college_thread_back).setOnClickListener { model.parent.hideCommentSub() }
        head = root.findViewById(R.id.college_thread_head)
        headPraise = root.findViewById(R.id.college_thread_head_praise)
        replies = root.findViewById(R.id.college_thread_replies)
        headPraise.setOnClickListener(PraiseClickListener(this, headPraise))
        head.setOnClickListener {
            model.comment_id = 0
            model.headComment = null
            showInputDialog(model.be_reply_comment?.author?.nickname ?: "")
        }
        return root
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "video:comment:sub:update", "video:comment:sub:load:more", "video:comment:sub:load:nomore" -> show()
            "video:comment:sub:not:found" -> {
                ErrorToast.showToastMessage("评论已删除")
                model.parent.hideCommentSub()
            }
            "video:comment:sub:failed", "video:comment:sub:load:more:failed" -> ErrorToast.showToastMessage("加载失败")
        }
    }

    private fun show() {
        val comment = model.be_reply_comment ?: return
        head.text = (comment.author?.nickname ?: "") + "：" + comment.content
        updateCommentPraiseState(comment, headPraise, false)
        replies.removeAllViews()
        val inflater = LayoutInflater.from(getActivity())
        for (reply in model.data.filterIsInstance<CommentBeans.b_2>()) {
            val row = inflater.inflate(R.layout.college_comment_thread_item, replies, false)
            CommentItemHandler(this).bind(row, reply)
            replies.addView(row)
        }
    }

    /** Shows [comment]'s praise count and state on [button]; [isClick] plays the toggle. */
    fun updateCommentPraiseState(comment: CommentListResult.Comment2, button: LottieToggleAnimateView, isClick: Boolean) {
        button.setText(if (comment.like_count <= 0) "点赞" else comment.like_count_str)
        if (isClick) button.setToggleState(comment.is_praised == 1) else button.setToggleDefaultState(comment.is_praised == 1)
    }

    /** Praises the top comment: [action] shows it at once, the server is told after; it needs a signed-in reader. */
    @LoginInterceptor
    fun confirmPraise(activity: Activity, button: LottieToggleAnimateView, isClick: Boolean, action: ToggleCallback) = LoginAspect.advise(this, "confirmPraise", { LottieToggleClosure(it) }, activity, button, isClick, action)

    /** Takes the top comment's praise back, as [confirmPraise] gives it. */
    @LoginInterceptor
    fun confirmUnpraise(activity: Activity, button: LottieToggleAnimateView, isClick: Boolean, action: ToggleCallback) = LoginAspect.advise(this, "confirmUnpraise", { LottieToggleResetClosure(it) }, activity, button, isClick, action)

    /** Praises the reply [data]: [action] shows it at once, the server is told after; it needs a signed-in reader. */
    @LoginInterceptor
    fun confirmPraiseComment(activity: Activity, data: CommentBeans.b_2?, button: LottieToggleAnimateView, isClick: Boolean, action: ToggleCallback) = LoginAspect.advise(this, "confirmPraiseComment", { LottieToggleCallbackClosure(it) }, activity, data, button, isClick, action)

    /** Takes the praise of the reply [data] back, as [confirmPraiseComment] gives it. */
    @LoginInterceptor
    fun confirmUnpraiseComment(activity: Activity, data: CommentBeans.b_2?, button: LottieToggleAnimateView, isClick: Boolean, action: ToggleCallback) = LoginAspect.advise(this, "confirmUnpraiseComment", { LottieToggleCallbackResetClosure(it) }, activity, data, button, isClick, action)

    private fun praiseHead(praise: Boolean, action: ToggleCallback) {
        action.onToggle()
        send(model.be_reply_comment!!.id, praise) { setPraising(false) }
    }

    private fun praiseComment(data: CommentListResult.Comment2, praise: Boolean, action: ToggleCallback) {
        action.onToggle()
        send(data.id, praise) {}
    }

    private fun send(commentId: Int, praise: Boolean, done: () -> Unit) {
        val params = params().fluentPut("comment_id", commentId)
        (if (praise) model.api.addCommentPraise(params) else model.api.deleteCommentPraise(params)).request({
            model.parent.updatePraisedComment(commentId, praise)
            done()
        }, done)
    }

    /** Asks for a reply to [hint]'s comment (the top one, or the reply [ReplyCommentAction] picked) and sends it. */
    fun showInputDialog(hint: String) {
        InputBottomBarDialog().setHintText("回复：$hint").setLimit(500)
            .setFinOnClickListener(object : InputBottomBarDialog.OnFinClickListener {
                override fun onClick(v: View, content: String, isForwardChecked: Boolean, isReviewChecked: Boolean) {
                    if (!TextUtils.isEmpty(content.trim())) sendComment(getActivity(), content.trim())
                }
            }).show(getActivity().supportFragmentManager, "college_comment_reply")
    }

    /** Sends [text] as a reply; it needs a signed-in reader. */
    @LoginInterceptor
    fun sendComment(activity: Activity, text: String) = LoginAspect.advise(this, "sendComment", { ActivityStringClosure(it) }, activity, text)

    private fun post(text: String) {
        val answered = if (model.comment_id > 0) model.comment_id else model.be_reply_comment_id
        model.api.addComment(params().fluentPut("content", text).fluentPut("reply_comment_id", answered)).request({
            model.comment_id = 0
            model.headComment = null
            model.loadCommentData()
        }, {})
    }

    /** Deletes the caller's own reply [data]; the thread shows the rest. */
    fun deleteComment(data: CommentBeans.b_2) {
        model.api.deleteComment(params().fluentPut("comment_id", data.id)).request({
            model.data.remove(data)
            show()
        }, {})
    }

    private fun params(): JSONObject {
        val params = JSONObject()
        params["mask_id"] = model.parent.mask_id
        params["works_type"] = model.parent.works_type
        model.sourceKeyMap?.forEach { params[it.key] = it.value }
        return params
    }

    private fun Observable<JSONObject>.request(success: () -> Unit, failure: () -> Unit) {
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(ApiResultTransformer(true))
            .subscribe({ success() }, { failure() })
    }

    /** The woven bodies that the comment closures (ActivityStringClosure, LottieToggle*Closure) run. */
    companion object {
        @JvmStatic
        fun activityStringAroundBody(view: VideoCommentView, activity: Activity, text: String, joinPoint: JoinPoint) = view.post(text)

        @JvmStatic
        fun lottieToggleAroundBody(view: VideoCommentView, activity: Activity, button: LottieToggleAnimateView, isClick: Boolean, action: ToggleCallback, joinPoint: JoinPoint) =
            view.praiseHead(true, action)

        @JvmStatic
        fun lottieToggleResetAroundBody(view: VideoCommentView, activity: Activity, button: LottieToggleAnimateView, isClick: Boolean, action: ToggleCallback, joinPoint: JoinPoint) =
            view.praiseHead(false, action)

        @JvmStatic
        fun lottieToggleCallbackAroundBody(view: VideoCommentView, activity: Activity, data: CommentListResult.Comment2, button: LottieToggleAnimateView, isClick: Boolean, action: ToggleCallback, joinPoint: JoinPoint) =
            view.praiseComment(data, true, action)

        @JvmStatic
        fun lottieToggleCallbackResetAroundBody(view: VideoCommentView, activity: Activity, data: CommentListResult.Comment2, button: LottieToggleAnimateView, isClick: Boolean, action: ToggleCallback, joinPoint: JoinPoint) =
            view.praiseComment(data, false, action)
    }
}
