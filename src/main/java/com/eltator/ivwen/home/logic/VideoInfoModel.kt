package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.api.VideoService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.BackgroundSchedulers
import com.umeng.apm.monitor.UiSchedulers
import com.umeng.apm.monitor.VideoCommentResp
import com.umeng.apm.monitor.awi
import com.umeng.apm.monitor.into
import com.umeng.apm.monitor.jsonOf

/**
 * A video's detail page (VideoInfoActivity): the video (video/info) and its comments (video/comment/list), kept in
 * [slimLists] as the page's list shows them: the video's info row, its comments, then the footer. Events:
 * video:info:update:ui (the info came), video:info:update:list (the comments came), video:info:update:error,
 * video:info:comment:add (a comment was added).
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
    var authorBean: awi.c_2? = null
    var hasComment = false
    var commentHasRequest = false
    var rcmdFeedVideoHasRequest = false
    var isShareNick = false
    var commentClickBean = VideoCommentResp.VideoCommentInfo()
    val rcmdMoreWorksBean = awi.b_2()
    val slimLists = arrayListOf<Any>()

    override fun load() {
        api.videoInfo(params())
            .subscribeOn(BackgroundSchedulers.io()).observeOn(UiSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe({
                val data = (it as JSONObject).getJSONObject("data")
                printEntry = data
                authorBean = data.getJSONObject("author")?.toJavaObject(awi.c_2::class.java)
                slimLists.clear()
                slimLists.add(data.toJavaObject(awi.f::class.java))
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
            .subscribeOn(BackgroundSchedulers.io()).observeOn(UiSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe({
                val comments = JSON.parseArray((it as JSONObject).getJSONObject("data").getString("list"), VideoCommentResp.VideoCommentInfo::class.java)
                commentHasRequest = true
                hasComment = comments.isNotEmpty()
                slimLists.removeAll { item -> item is VideoCommentResp.VideoCommentInfo || item is String }
                slimLists.addAll(comments)
                slimLists.add(if (hasComment) "没有更多评论了" else "暂无评论")
                a("video:info:update:list")
            }, {
                a("video:info:update:error", it)
            }).into(disposables)
    }

    /** Sends the caller's comment on the video; the comments load again once the server has it. */
    fun addComment(content: String) {
        api.addComment(params().fluentPut("content", content))
            .subscribeOn(BackgroundSchedulers.io()).observeOn(UiSchedulers.mainThread())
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

    private fun params(): JSONObject {
        val params = jsonOf("mask_id" to mask_id, "works_type" to worksType, "password" to password)
        sourceKeyMap?.forEach { params[it.key] = it.value }
        return params
    }
}
