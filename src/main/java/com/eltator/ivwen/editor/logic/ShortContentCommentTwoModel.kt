/*
 * Loads, pages, posts, deletes and likes replies under one comment of a short content work,
 * keeping the reply list in data and the parent comment in headComment. Each request is a
 * JSONObject built from fields such as comment_id, mask_id and works_type, often merged with
 * sourceKeyMap, sent through the lazily created ShortVideoService and handled in RxJava
 * subscribers. loadCommentData fetches the first page and resets the cursor last_list_id, and
 * loadCommentMoreData appends later pages from that cursor, so the first must run before the
 * second. Praise state is also kept in a local MMKV store, which both loaders use to patch replies
 * the server reports as not praised. The loaders and load pass string keys to a after each step.
 */
package com.eltator.ivwen.editor.logic

import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.storage.IStore
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.ivwen.app.MPApplication
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.CommentBeans
import com.umeng.apm.monitor.bct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class ShortContentCommentTwoModel: EditorAbstractViewModel() {

    val api: ShortVideoService
        get() = apiHolder

    /**
     * Holds the parsed replies in display order; loadCommentData replaces its contents and
     * loadCommentMoreData appends to them.
     */
    var data: ArrayList<Any> = ArrayList()
    /**
     * When still null as loadCommentData succeeds, it is filled from the response's data object;
     * worksAddComment updates its replies and counts in place.
     */
    var headComment: CommentBeans.b_2? = null
    var comment_id = 0
    /**
     * Sent only with the first-page request, never with later pages.
     */
    var sub_comment_id = 0
    var mask_id = ""
    var works_type = WorksType.ShortContent.value()
    /**
     * Entries are copied into request params after the fixed keys, so an entry with the same name
     * overrides the fixed value.
     */
    var sourceKeyMap: MutableMap<String, String>? = null
    var from = ""
    var isMine = false
    var commentSource = ""
    /**
     * When non-zero, a new reply targets this reply instead of comment_id, and be_reply_comment
     * supplies the replied-to author.
     */
    var be_reply_comment_id = 0
    var be_reply_comment: CommentBeans.b_2? = null
    var author_id = ""
    /**
     * Paging cursor: the list_id of the last reply received, sent as last_list_id for the next
     * page.
     */
    var last_list_id = ""

    /**
     * Clears any existing replies and passes the update key first, so the list is empty before the
     * load or refresh key follows. With headComment set, its id becomes comment_id (0 when that id
     * is null) and the load key is passed; with headComment null the refresh key is passed.
     */
    override fun load() {
        super.load()
        if (data.size > 0) {
            data.clear()
            a("shortContent:comment:sub:update")
        }
        headComment?.let {
            comment_id = headComment?.id ?: 0
            a("shortContent:comment:sub:load")
        } ?: a("shortContent:comment:sub:refresh")
    }

    fun loadCommentData() {
        // Reset so the request asks for the first page regardless of earlier paging.
        last_list_id = ""
        val params = JSONObject()
        params.put("comment_id", comment_id)
        params.put("sub_comment_id", sub_comment_id)
        params.put("last_list_id", last_list_id)
        params.put("mask_id", mask_id)
        params.put("works_type", works_type)
        sourceKeyMap?.let {
            it.forEach { (key, value) ->
                params[key] = value
            }
        }
        api.w(params)
            .compose(ApiResultTransformer<JSONObject>(true))
            .subscribe({ response: JSONObject ->
                val data: JSONObject? = response.getJSONObject("data")
                // The local data shadows the reply-list field, which is why the list is reached as
                // this.data below.
                when {
                    data != null -> {
                        if (headComment == null) {
                            headComment = data.toJavaObject(CommentBeans.b_2::class.java)
                        }
                        // isMine is true when the string from bct.a().i() equals commentSource.
                        isMine = TextUtils.equals(bct.a().i(), commentSource)
                        // An absent or empty replies array leaves the current list and cursor
                        // untouched but still passes the update key.
                        if (data.getJSONArray("replies")?.size ?: 0 > 0) {
                            this.data.clear()
                            val list: MutableList<CommentBeans.b_2> = JSON.parseArray(data.getJSONArray("replies").toJSONString(), CommentBeans.b_2::class.java)
                            for (info in list) {
                                // A praise from the server is kept; only unpraised replies are
                                // checked against the local cache. Example: is_praised 0,
                                // like_count 0 and a cached praise give is_praised 1 and
                                // like_count 1; with like_count 5 the count stays 5.
                                if (info.is_praised == 0) {
                                    if (isPraiseComment(info.id)) {
                                        info.is_praised = 1
                                        if (info.like_count == 0L) {
                                            info.like_count = info.like_count + 1
                                        }
                                    }
                                }
                                // The duplicate check relies on CommentBeans.b_2 equality, so
                                // equal replies are kept once.
                                if (!this.data.contains(info)) {
                                    this.data.add(info)
                                }
                            }
                            // The last parsed reply supplies the cursor for loadCommentMoreData.
                            last_list_id = list[list.size - 1].list_id
                        }
                        a("shortContent:comment:sub:update")
                    }
                    else -> {
                        a("shortContent:comment:sub:failed")
                    }
                }

            }) { throwable: Throwable ->
                if (throwable is MPApiThrowable && throwable.errorCode == 64045) {
                    // MPApiThrowable with error code 64045 is routed to the not-found key; every
                    // other failure goes to the failed key.
                    a("shortContent:comment:sub:not:found")
                } else {
                    a("shortContent:comment:sub:failed")
                }
                AppLog.d("tag", "loadCommentData baocuole" + throwable.stackTrace + throwable.message)
            }
    }

    /**
     * Uses the current last_list_id without resetting it and appends to data; unlike the first
     * page it omits sub_comment_id and subscribes on the io scheduler, with results observed on
     * the main thread.
     */
    fun loadCommentMoreData() {
        val params = JSONObject()
        params.put("comment_id", comment_id)
        params.put("last_list_id", last_list_id)
        params.put("mask_id", mask_id)
        params.put("works_type", works_type)
        sourceKeyMap?.let {
            it.forEach { (key, value) ->
                params[key] = value
            }
        }
        api.w(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>())
            .subscribe({ o ->
                if (o.getJSONObject("data").getJSONArray("replies")?.size ?: 0 > 0) {
                    val list: MutableList<CommentBeans.b_2> = JSON.parseArray(o.getJSONObject("data").getJSONArray("replies").toJSONString(), CommentBeans.b_2::class.java)
                    for (info in list) {
                        if (info.is_praised == 0) {
                            if (isPraiseComment(info.id)) {
                                info.is_praised = 1
                                if (info.like_count == 0L) {
                                    info.like_count = info.like_count + 1
                                }
                            }
                        }
                        if (!data.contains(info)) {
                            data.add(info)
                        }
                    }
                    last_list_id = list[list.size - 1].list_id
                }
                // With an empty page the cursor does not move, so the load-more key is still
                // passed and a repeat call asks for the same page.
                a("shortContent:comment:sub:load:more")
            }, { throwable: Throwable? ->
                a("shortContent:comment:sub:failed")
                AppLog.d("tag", "loadCommentData baocuole" + throwable?.stackTrace + throwable?.message)
            })
    }

    //设置点赞是否成功的缓存
    fun updatePraisedComment(commentId: Int, isPraised: Boolean) {
        if (isPraised) {
            AppLog.c("shortContent:info:comment:praised", "true")
            // Key example: works_type 3, mask_id "m1", commentId 42 and bct.a().i() "7" give "3+m1
            // + 42 + 7"; isPraiseComment builds the same string, so the two must change together.
            praisedCache.putBoolean("" + works_type + "+" + mask_id + " + " + commentId + " + " + bct.a().i(), true)
        } else {
            AppLog.c("shortContent:info:comment:praised", "false")
            praisedCache.remove("" + works_type + "+" + mask_id + " + " + commentId + " + " + bct.a().i())
        }
    }

    // 获取点赞缓存
    fun isPraiseComment(commentId: Int): Boolean {
        // Missing keys read as false, so a reply not stored here is reported as not praised.
        val result = praisedCache.getBoolean("" + works_type + "+" + mask_id + " + " + commentId + " + " + bct.a().i(), false)
        AppLog.c("shortContent:info:comment:praised:get", "" + result)
        return result
    }

    /**
     * Posts content as a reply, then builds the new reply locally from the response id and the
     * current user data from bct.a() instead of reloading the list.
     */
    fun worksAddComment(content: String, onSuccess: (CommentBeans.b_2) -> Unit, onError: () -> Unit) {
        val params = JSONObject()
        params["mask_id"] = mask_id
        params["works_type"] = works_type
        params["content"] = content
        //回复二级评论
        if (be_reply_comment_id != 0) {
            // Example: be_reply_comment_id 15 sends 15; 0 sends comment_id, replying to the head
            // comment.
            params["reply_comment_id"] = be_reply_comment_id
        } else {
            params["reply_comment_id"] = comment_id
        }
        sourceKeyMap?.let {
            it.forEach { (key, value) ->
                params[key] = value
            }
        }
        api.u(params)
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe({ o ->
                    if (o!!.containsKey("data")) {
                        val `object`: JSONObject = o.getJSONObject("data")
                        if (`object`.containsKey("comment_id")) {
                            // The cast requires comment_id to arrive as an Int; that value becomes
                            // the new reply's id.
                            val id = `object`["comment_id"] as Int
                            val newCommentInfo = CommentBeans.b_2()
                            //填充发布时间 头像
                            newCommentInfo.content = content
                            // created_at is stored in seconds, while created_at_str is a relative
                            // text for the current time.
                            newCommentInfo.created_at = System.currentTimeMillis() / 1000;
                            newCommentInfo.created_at_str = DateDisplayUtils.formatRelativeTime(Date(System.currentTimeMillis()))
                            newCommentInfo.id = id
                            val author = CommentBeans.a_2()
                            // The string from bct.a().i() is parsed with toInt here, so it must be
                            // numeric for the post to be built.
                            author.id = bct.a().i().toInt()
                            author.head_img_url = bct.a().s()
                            author.badge_img_url = bct.a().n()
                            author.nickname = bct.a().l()
                            author.uri = "exampleapp://user/column?author_id=" + author.id
                            newCommentInfo.author = author
                            // The replied-to author is copied only when both the id and the stored
                            // reply are set; missing fields fall back to 0 or null.
                            if (be_reply_comment_id != 0 && be_reply_comment != null) {
                                val beReplyAuthor = CommentBeans.a_2()
                                beReplyAuthor.id = be_reply_comment?.author?.id ?: 0
                                beReplyAuthor.head_img_url = be_reply_comment?.author?.head_img_url
                                beReplyAuthor.badge_img_url = be_reply_comment?.author?.badge_img_url
                                beReplyAuthor.nickname = be_reply_comment?.author?.nickname
                                beReplyAuthor.uri = "exampleapp://user/column?author_id=" + beReplyAuthor.id
                                newCommentInfo.be_reply_author = beReplyAuthor
                            }
                            // The new reply goes to index 0 of headComment's replies, creating the
                            // list if absent; reply_count 2 becomes 3, and its text comes from
                            // FormatUtils.formatCount. With headComment null these updates do
                            // nothing.
                            val subComments = headComment?.replies ?: mutableListOf()
                            subComments.add(0, newCommentInfo)
                            headComment?.replies = subComments
                            headComment?.reply_count = (headComment?.reply_count ?: 0) + 1
                            headComment?.reply_count_str = FormatUtils.formatCount(headComment?.reply_count ?: 0)
                            onSuccess.invoke(newCommentInfo)
                        }
                        // The toast follows any response with data, even when comment_id is
                        // missing and onSuccess is not called.
                        ErrorToast.showToastWithLayout("评论成功", R.drawable.toast_right_icon, Toast.LENGTH_LONG)
                    }
                }, { onError.invoke() }, { }, { })
    }

    /**
     * Sends the delete and hands the raw response to onSuccess; data and headComment are not
     * changed here, so any change to them is left to onSuccess.
     */
    fun worksDeleteComment(id: Int, onSuccess: (JSONObject) -> Unit, onError: () -> Unit) {
        val params = JSONObject()
        params["mask_id"] = mask_id
        params["works_type"] = works_type
        params["comment_id"] = id
        sourceKeyMap?.let {
            it.forEach { (key, value) ->
                params[key] = value
            }
        }
        // The two empty lambdas are the RxJava completion and subscription handlers.
        api.z(params)
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe({ onSuccess.invoke(it) },
                        { onError.invoke() }, { }, { })
    }

    /**
     * Like and unlike send only comment_id, mask_id and works_type, without sourceKeyMap; the
     * local praise cache is set separately through updatePraisedComment.
     */
    fun worksLikeComment(id: Int, onSuccess: (JSONObject) -> Unit, onError: () -> Unit) {
        val params = JSONObject()
        params["comment_id"] = id
        params["mask_id"] = mask_id
        params["works_type"] = works_type
        api.y(params)
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe({ onSuccess.invoke(it) },
                        { onError.invoke() }, { }, { })
    }

    fun worksUnlikeComment(id: Int, onSuccess: (JSONObject) -> Unit, onError: () -> Unit) {
        val params = JSONObject()
        params["comment_id"] = id
        params["mask_id"] = mask_id
        params["works_type"] = works_type
        api.x(params)
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe({ onSuccess.invoke(it) }, { onError.invoke() },
                        { }, { })
    }

    /**
     * Created on first access through api, then reused for every request.
     */
    private val apiHolder: ShortVideoService by lazy {
        MPApplication.appComponent().api().a(ShortVideoService::class.java)
    }
    /**
     * Created with the instance; the named MMKV store holds one boolean per praised reply key.
     */
    val praisedCache: IStore<*> = StoreManager.getMMKVInstance("short_content_comment_praised")
}
