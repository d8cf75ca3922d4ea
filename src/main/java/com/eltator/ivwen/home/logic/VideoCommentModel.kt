/*
 * Loads the replies under one head comment, page by page, through VideoService.commentReplies and
 * keeps them in data. load clears old replies, takes comment_id from headComment and fetches the
 * first page. loadCommentMoreData then appends later pages, using last_list_id as the cursor. Both
 * requests copy mask_id and worksType from the parent VideoInfoModel, plus any sourceKeyMap
 * entries, into the query body. Results and failures are reported only as event names passed to a.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.api.VideoService
import com.umeng.apm.monitor.VideoCommentResp
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.NoMoreTextItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VideoCommentModel(parent : VideoInfoModel) : AbstractViewModel() {
    /**
     * Created lazily on first access, not when the model is constructed.
     */
    val api : VideoService by lazy {
        MPApplication.Companion.instance().appComponent().api().a(VideoService::class.java)
    }

    var parent = parent
    var headComment : VideoCommentResp.VideoCommentInfo? = null
    /**
     * Id of the head comment whose replies are fetched; load sets it from headComment.
     */
    var comment_id : Int = 0
    /**
     * When above zero, this is the reply to pin on the first page and to locate.
     * loadCommentMoreData skips this id.
     */
    var sub_comment_id : Int = 0
    var be_reply_comment_id : Int = 0
    var be_reply_comment : VideoCommentResp.VideoCommentInfo? = null
    var commentSource : String = ""
    /**
     * Paging cursor: the list_id of the last reply on the latest non-empty page. It is emptied
     * before each first-page request.
     */
    var last_list_id : String = ""
    /**
     * Holds VideoCommentInfo replies and, after the last page, NoMoreTextItem entries, hence the
     * Any element type.
     */
    var data : ArrayList<Any> = ArrayList()
    /**
     * Extra pairs copied into every replies request body, overwriting any same-named key set
     * earlier.
     */
    var sourceKeyMap : Map<String, String>? = null

    override fun load(){
        // Drops replies from a previous load, sending the update event only when there was
        // something to clear.
        if(data.size > 0){
            data.clear()
            a("video:comment:sub:update")
        }
        headComment?.let {
            // Throws NullPointerException if headComment has no id.
            comment_id = it.id!!
            loadCommentData()
            a("video:comment:sub:load")
        } ?: run {
            // Without a head comment nothing is fetched; only the refresh event is sent.
            a("video:comment:sub:refresh")
        }
    }

    fun loadCommentData() {
        // A direct reload of a non-empty list drops the pin. load clears data first, so the pin
        // survives a call from load.
        if(data.size > 0) sub_comment_id = 0
        last_list_id = ""
        val queryBody = JSONObject()
        queryBody["comment_id"] = comment_id
        queryBody["sub_comment_id"] = sub_comment_id
        queryBody["last_list_id"] = last_list_id
        queryBody["mask_id"] = parent.mask_id
        queryBody["works_type"] = parent.worksType
        if(sub_comment_id > 0){
            // Sent only when a reply is pinned; later pages exclude that id so it does not appear
            // twice.
            queryBody["prepend_ids"] = arrayOf(sub_comment_id)
        }
        sourceKeyMap?.let { keyMap ->
            keyMap.keys.forEach { key ->
                queryBody[key] = keyMap[key]
            }
        }
        api.commentReplies(queryBody)
            .compose(ApiResultTransformer(true))
            .subscribe({ response: JSONObject ->
                val data = response.getJSONObject("data")
                data?.let {
                    if(headComment == null){
                        // Only reached when loadCommentData is called without load. The whole data
                        // object is parsed as the head comment.
                        headComment = it.toJavaObject(VideoCommentResp.VideoCommentInfo::class.java)
                    }

                    val list = data.getJSONArray("replies")
                    // A missing or empty replies array keeps the current data and cursor; only a
                    // non-empty page replaces data.
                    if((list?.size ?: 0) > 0){
                        this.data.clear()
                        val commentList = JSON.parseArray(data.getJSONArray("replies").toJSONString(), VideoCommentResp.VideoCommentInfo::class.java)
                        commentList.forEach { comment ->
                            if(comment.is_praised == 0 && parent.isPraiseComment(comment.id)){
                                // Praise the parent knows about is applied locally. For example,
                                // is_praised 0 with like_count 0 becomes 1 and 1, while like_count
                                // 5 stays 5.
                                comment.is_praised = 1
                                if(comment.like_count == 0L){
                                    comment.like_count += 1
                                }
                            }
                            // Duplicates within one page are dropped by VideoCommentInfo equality.
                            if(!this.data.contains(comment)){
                                this.data.add(comment)
                            }
                        }
                        // The page is non-empty here, so its last reply supplies the next cursor.
                        val lastComment = commentList[commentList.size -1 ]
                        last_list_id = lastComment.list_id
                    }
                    a("video:comment:sub:update")

                    // locate the requested reply in the list
                    if(sub_comment_id > 0)  {
                        // Keeps the last matching index; -1 means the pinned reply is not in data.
                        var locIndex = -1
                        this.data.forEachIndexed { index, o ->
                            if(o is VideoCommentResp.VideoCommentInfo){
                                if(o.id == sub_comment_id){
                                    locIndex = index
                                }
                            }
                        }
                        if(locIndex > -1){
                            // For example, if the pinned reply is the third entry in data, 2 is
                            // passed.
                            a("video:comment:sub:location", locIndex)
                        }else {
                            // Shown when the pinned reply is absent from the loaded page.
                            ErrorToast.showToastMessage("该评论已被删除")
                        }
                    }

                } ?: run {
                    // A response without a data object counts as a failure.
                    a("video:comment:sub:failed")
                }

            }, { e: Throwable ->
                run {
                    if (e is MPApiThrowable) {
                        // Any other error, API or not, becomes the generic failure event.
                        if (e.errorCode == 64045 || e.errorCode == 404) { //已删除
                            a("video:comment:sub:not:found")
                        } else {
                            a("video:comment:sub:failed")
                        }
                    } else {
                        a("video:comment:sub:failed")
                    }

                    AppLog.d("tag", "loadCommentData baocuole" + e.stackTrace + e.message)
                }
            })
    }

    fun loadCommentMoreData() {
        // No sub_comment_id or prepend_ids are sent; the request only continues from last_list_id.
        val queryBody = JSONObject()
        queryBody["comment_id"] = comment_id
        queryBody["last_list_id"] = last_list_id
        queryBody["mask_id"] = parent.mask_id
        queryBody["works_type"] = parent.worksType
        sourceKeyMap?.let { keyMap ->
            keyMap.keys.forEach { key ->
                queryBody[key] = keyMap[key]
            }
        }
        api.commentReplies(queryBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe({ response: JSONObject ->
                var list = response.getJSONObject("data").getJSONArray("replies")
                // An empty page means the end. A NoMoreTextItem is appended and the cursor is left
                // unchanged.
                if((list?.size ?: 0) > 0){
                    val commentList = JSON.parseArray(response.getJSONObject("data").getJSONArray("replies").toJSONString(), VideoCommentResp.VideoCommentInfo::class.java)
                    commentList.forEach { comment ->
                        if(comment.is_praised == 0 && parent.isPraiseComment(comment.id)){
                            comment.is_praised = 1
                            if(comment.like_count == 0L){
                                comment.like_count += 1
                            }
                        }
                        // the requested reply was already prepended on the first page
                        if(!data.contains(comment) && comment.id != sub_comment_id){
                            data.add(comment)
                        }
                    }

                    val lastComment = commentList[commentList.size -1 ]
                    last_list_id = lastComment.list_id
                    a("video:comment:sub:load:more")
                }else {
                    data.add(NoMoreTextItem("没有更多回复了"))
                    a("video:comment:sub:load:nomore")
                }
            }, { e: Throwable ->
                a("video:comment:sub:load:more:failed")
                AppLog.d("tag", "loadCommentData baocuole" + e.stackTrace + e.message)
            })
    }
}
