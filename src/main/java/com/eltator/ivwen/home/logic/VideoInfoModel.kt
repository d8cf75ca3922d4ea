package com.eltator.ivwen.home.logic

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import org.aspectj.lang.JoinPoint
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.api.VideoService
import com.eltator.ivwen.service.LoginService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.CommentListResult
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.AccountSpUtils
import com.eltator.ivwen.mptools.ConvertUtils
import com.umeng.apm.monitor.CommentBeans
import com.umeng.apm.monitor.VideoCommentResp
import com.umeng.apm.monitor.VideoDetailBeans
import com.umeng.apm.monitor.into
import com.umeng.apm.monitor.jsonOf

/**
 * A video's detail page (VideoInfoActivity): the video (video/info) and its comments (video/comment/list), kept in
 * [slimLists] as the page's list shows them: the video's info row, its comments, then the footer. Events:
 * video:info:update:ui (the info came), video:info:update:list (the comments came), video:info:update:error,
 * video:info:comment:add (a comment was added), video:info:comment:count (the comment count changed),
 * video:info:comment:sub:hide (the replies panel closes).
 */
class VideoInfoModel : AbstractViewModel() {
    val api: VideoService by lazy { MPApplication.appComponent().api().a(VideoService::class.java) }
    var mask_id = ""
    val maskId get() = mask_id
    var from = ""
    var worksType = WorksType.Video.value()
    /** 0 playable; 1 encrypted, 2/3 deleted, 4 not public, 5 under review (the server's error codes). */
    var status = 0
    var password = ""
    var position = 0
    var originPosition = 0
    var sourceKeyMap: Map<String, String>? = null
    /** The video as the server answered it. */
    var printEntry: JSONObject? = null
    var authorBean = VideoDetailBeans.c_2()
    /** True when the viewer is the video's author (who may delete any of its comments). */
    var hasComment = false
    var commentHasRequest = false
    var rcmdFeedVideoHasRequest = false
    var isShareNick = false
    var commentClickBean = VideoCommentResp.VideoCommentInfo()
    val rcmdMoreWorksBean = VideoDetailBeans.b_2()
    val slimLists = arrayListOf<Any>()
    /** The video's comments, as the list shows them. */
    val comments = arrayListOf<VideoCommentResp.VideoCommentInfo>()
    /** False when the video takes no comments. */
    var enableComment = true
    var commentCount = 0
    var commentCountStr = ""
    /** The comments the viewer praised on this page, kept praised when their replies load again. */
    private val praisedComments = HashMap<Int, Boolean>()

    override fun load() {
        api.videoInfo(params())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe({
                val data = (it as JSONObject).getJSONObject("data")
                printEntry = data
                data.getJSONObject("author")?.toJavaObject(VideoDetailBeans.c_2::class.java)?.let { author -> authorBean = author }
                commentCount = data.getIntValue("comment_count")
                hasComment = authorBean.user_id == AccountSpUtils.getInstance().userIdOrDefault
                commentCountStr = ConvertUtils.packNumber(commentCount)
                slimLists.clear()
                slimLists.add(data.toJavaObject(VideoDetailBeans.f::class.java))
                a("video:info:update:ui")
                loadCommentData()
            }, {
                status = when ((it as? MPApiThrowable)?.errorCode) {
                    64229, 64230 -> 1
                    64232 -> 2
                    64227 -> 3
                    64228 -> 4
                    64231 -> 5
                    else -> status
                }
                a("video:info:update:error", it)
            }).into(disposables)
    }

    fun loadCommentData() {
        api.commentList(params())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe({
                comments.clear()
                comments.addAll(JSON.parseArray((it as JSONObject).getJSONObject("data").getString("list"), CommentBeans.b_2::class.java))
                commentHasRequest = true
                updateCommentList()
            }, {
                a("video:info:update:error", it)
            }).into(disposables)
    }

    /** The list shows [comments] again, then the footer. */
    fun updateCommentList() {
        slimLists.removeAll { item -> item is VideoCommentResp.VideoCommentInfo || item is String }
        slimLists.addAll(comments)
        slimLists.add(if (comments.isNotEmpty()) "没有更多评论了" else "暂无评论")
        a("video:info:update:list")
    }

    fun updateCommentCount() = a("video:info:comment:count")

    /** Closes the replies panel; the comments load again, with the replies it sent. */
    fun hideCommentSub() {
        a("video:info:comment:sub:hide")
        loadCommentData()
    }

    fun updatePraisedComment(id: Int, praised: Boolean) {
        praisedComments[id] = praised
    }

    fun isPraiseComment(id: Int) = praisedComments[id] == true

    /** Praises [comment] or takes the praise back, then [done] shows its new state. */
    fun praiseComment(comment: CommentListResult.Comment2, done: () -> Unit) {
        val praise = comment.is_praised == 0
        sendCommentPraise(comment, praise) {
            comment.is_praised = if (praise) 1 else 0
            comment.like_count = Math.max(0, comment.like_count + if (praise) 1 else -1)
            comment.like_count_str = ConvertUtils.packNumber(comment.like_count)
            done()
        }
    }

    /** Sends the praise of [comment] ([praise]) or its taking back to the server; [done] runs once the server has it. */
    fun sendCommentPraise(comment: CommentListResult.Comment2, praise: Boolean, done: () -> Unit = {}) {
        (if (praise) api.addCommentPraise(params().fluentPut("comment_id", comment.id)) else api.deleteCommentPraise(params().fluentPut("comment_id", comment.id)))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe({
                updatePraisedComment(comment.id, praise)
                done()
            }, {
                a("video:info:update:error", it)
            }).into(disposables)
    }

    /** Deletes [comment] on the server; the comments load again once it is gone. */
    fun deleteComment(comment: CommentListResult.Comment2) {
        api.deleteComment(params().fluentPut("comment_id", comment.id))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe({
                commentCount -= 1 + comment.reply_count
                commentCountStr = ConvertUtils.packNumber(commentCount)
                updateCommentCount()
                loadCommentData()
            }, {
                a("video:info:update:error", it)
            }).into(disposables)
    }

    /** True when someone is signed in; a guest is sent to sign in instead. */
    fun checkLogin(): Boolean {
        if (!AccountSpUtils.getInstance().isDefaultUser) return true
        ServiceManager.requiredGet(LoginService::class.java).gotoLoginWithGrowth(28)
        return false
    }

    /** The video's tracking parameters. */
    fun getVideoTypeForGrowth() = jsonOf("mask_id" to mask_id, "works_type" to worksType)

    /** Sends the caller's comment on the video, or a reply to the comment [replyId]; the comments load again once the server has it. */
    fun addComment(content: String, replyId: Int = 0) {
        api.addComment(params().fluentPut("content", content).apply { if (replyId != 0) put("reply_comment_id", replyId) })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe({
                a("video:info:comment:add")
                loadCommentData()
            }, {
                a("video:info:update:error", it)
            }).into(disposables)
    }

    /** The tracking parameters of a recommended work shown on or opened from the page. */
    fun getGrowthForRcmdVideo(id: Int, tags: JSONArray?, uri: String): JSONObject {
        return jsonOf("id" to id, "tags" to tags, "uri" to uri, "from_mask_id" to mask_id, "works_type" to worksType)
    }

    companion object {
        /** The woven body of the video's gift button (VideoActivityClosure): the gift page for the video's author, answering under [requestCode]. */
        @JvmStatic
        fun goToGiftGiving(model: VideoInfoModel, activity: Activity, requestCode: Int, joinPoint: JoinPoint?) {
            ARouter.getInstance().build("/user/giftgiving")
                .withInt("given_obj_type", model.worksType)
                .withString("given_obj_id", model.mask_id)
                .withString("given_author_id", model.authorBean.user_id)
                .withString("given_author_name", model.authorBean.nickname)
                .withString("given_author_avatar", model.authorBean.head_img_url)
                .navigation(activity, requestCode)
        }
    }

    private fun params(): JSONObject {
        val params = jsonOf("mask_id" to mask_id, "works_type" to worksType, "password" to password)
        sourceKeyMap?.forEach { params[it.key] = it.value }
        return params
    }
}
