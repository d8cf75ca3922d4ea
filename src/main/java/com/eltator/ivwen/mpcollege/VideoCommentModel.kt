/*
 * Loads and pages the replies to one video comment and keeps them in the mutable list data. load
 * resets the list and, when a target comment is set, calls loadCommentData for the first page;
 * loadCommentMoreData then appends later pages. The two loaders share last_list_id as the paging
 * cursor, so loadCommentData must run first. Each outcome is reported by passing a
 * "video:comment:sub:..." key to a.
 */
package com.eltator.ivwen.mpcollege

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.api.VideoService
import com.umeng.apm.monitor.VideoCommentResp
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CommentBeans
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VideoCommentModel(
    var parent: MPCourseSectionInfoModel
) : MPCourseAbstractViewModel() {
    val api by lazy { MPApplication.Companion.getInstance().appComponent().api().a(VideoService::class.java) }
    /**
     * The comment whose replies are shown; load copies its id into be_reply_comment_id, which both
     * requests send as comment_id.
     */
    var be_reply_comment: VideoCommentResp.VideoCommentInfo? = null
    var be_reply_comment_id = 0
    var sub_comment_id = 0
    var comment_id = 0
    var headComment: VideoCommentResp.VideoCommentInfo? = null
    /**
     * Typed Any so it can hold parsed replies and, after the last page, a NoMore marker.
     */
    var data: ArrayList<Any> = ArrayList()
    var commentSource = ""
    /**
     * Paging cursor: the list_id of the last reply received, or empty before the first page.
     */
    var last_list_id = ""
    /**
     * Extra request parameters copied into both requests after the fixed keys, so a matching key
     * here replaces the fixed value.
     */
    var sourceKeyMap: Map<String,String>? = null

    override fun load() {
        // Clearing first and calling a with the update key lets views drop stale replies before
        // the new request finishes.
        if (data.size > 0) {
            data.clear()
            a("video:comment:sub:update")
        }

        // Without a target comment no request is made; only the refresh key is passed to a.
        if (be_reply_comment != null) {
            be_reply_comment_id = be_reply_comment!!.id
            loadCommentData()
            a("video:comment:sub:load")
        } else {
            a("video:comment:sub:refresh")
        }
    }



    /**
     * First-page request; on success it replaces data and sets last_list_id for
     * loadCommentMoreData.
     */
    fun loadCommentData() {

        if(data.size > 0) {
            sub_comment_id = 0
        }
        // Reset before params is built, so this request always asks from the start of the list.
        last_list_id = ""
        val params = JSONObject()
        params["comment_id"] = be_reply_comment_id
        params["sub_comment_id"] = sub_comment_id
        params["last_list_id"] = last_list_id
        params["mask_id"] = parent.mask_id
        params["works_type"] = parent.works_type
        sourceKeyMap?.let {
            for (item in it.keys) {
                params[item] = it.get(item)
            }
        }
        api.commentReplies(params)
            .compose(ApiResultTransformer(true))
            .subscribe({ result ->
                val data_json = result.getJSONObject("data")
                if (data_json != null) {
                    // When load ran without a target, the response body itself is taken as the
                    // replied-to comment.
                    if (null == be_reply_comment) {
                        be_reply_comment = data_json.toJavaObject(VideoCommentResp.VideoCommentInfo::class.java)
                    }

                    // An empty or missing replies array leaves data and last_list_id as they were
                    // but still passes the update key to a.
                    if ((data_json.getJSONArray("replies")?.size ?: 0) > 0) {
                        data.clear()
                        val array = JSON.parseArray(data_json.getJSONArray("replies").toJSONString(), CommentBeans.b_2::class.java)
                        for (comment in array) {
                            // Locally praised replies the server reports as unpraised are shown
                            // praised; a like_count of 0 becomes 1, while a count of 5 stays 5.
                            if (comment.is_praised == 0 && parent.isPraiseComment(comment.id)) {
                                comment.is_praised = 1
                                if (0L == comment.like_count) {
                                    comment.like_count++
                                }
                            }

                            // Replies already in data, judged by contains, are not added twice.
                            if (!data.contains(comment))
                                data.add(comment)
                        }

                        last_list_id = array[array.size-1].list_id
                    }
                    a("video:comment:sub:update")
                } else {
                    a("video:comment:sub:failed")
                }
            }, {
                if (it is MPApiThrowable) {
                    // Error codes 64045 and 404 mean the comment no longer exists; every other
                    // failure, API or not, gets the failed key.
                    if (it.errorCode == 64045 || it.errorCode == 404) {//评论不存在了
                        a("video:comment:sub:not:found")
                    }
                    else{
                        a("video:comment:sub:failed")
                    }
                }else {
                    a("video:comment:sub:failed")
                }
                AppLog.d("tag", "loadCommentData baocuole"+it.stackTrace+it.message)
            })
    }

    /**
     * Next-page request using last_list_id as cursor; new replies are appended, not replaced, and
     * sub_comment_id is not sent.
     */
    fun loadCommentMoreData() {
        val params = JSONObject()
        params["comment_id"] = be_reply_comment_id
        params["last_list_id"] = last_list_id
        params["mask_id"] = parent.mask_id
        params["works_type"] = parent.works_type
        sourceKeyMap?.let {
            for (item in it.keys) {
                params[item] = it.get(item)
            }
        }
        api.commentReplies(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe ({ result ->
                if ((result.getJSONObject("data").getJSONArray("replies")?.size ?: 0) > 0) {
                    val array = JSON.parseArray(result.getJSONObject("data").getJSONArray("replies").toJSONString(), CommentBeans.b_2::class.java)
                    for (comment in array) {
                        if (comment.is_praised == 0 && parent.isPraiseComment(comment.id)) {
                            comment.is_praised = 1
                            if (0L == comment.like_count) {
                                comment.like_count++
                            }
                        }

                        if (!data.contains(comment))
                            data.add(comment)
                    }

                    last_list_id = array[array.size - 1].list_id

                    a("video:comment:sub:load:more")
                } else {
                    // An empty page ends paging by appending a marker row to data.
                    data.add(NoMore("没有更多回复了"))
                    a("video:comment:sub:load:nomore")
                }
            }, {
                a("video:comment:sub:load:more:failed")
                AppLog.d("tag", "loadCommentData baocuole"+it.stackTrace+it.message)
            })
    }


}
