/*
 * Backs a work's comment list, reply-detail and praise-list screens with one shared JSONObject of
 * screen parameters and three list models, each owning a fastjson JSONArray of rows. The screen
 * fills `data` (path, mask_id, works_type, optional target ids), then calls load on a list model,
 * which requests pages from MPCommentService and rebuilds its array. The array mixes real comments
 * with marker rows such as footers, an ad slot or a video comment row. Actions on the outer model
 * (add, praise, delete, stick) call the service and then patch those same arrays in place, so one
 * edited JSONObject can be seen by both the list and the detail view. Changes reach the UI only
 * through string events (sendEvent, notifyChanged, a) and EventBus posts.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.editor.EditorScope
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.Comment
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentPraiseEvent
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentStickyTopChanged
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.LoginService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.MPCommentService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.getBooleanValueOrDefault
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getString
import com.umeng.apm.monitor.jsonOf
import com.umeng.apm.monitor.optBooleanValue
import com.umeng.apm.monitor.optIntValue
import com.umeng.apm.monitor.optJSONArray
import com.umeng.apm.monitor.optJSONObject
import com.umeng.apm.monitor.sendEvent
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

/**
 * One instance per editor scope; the injected service carries every request here except sticking
 * and unsticking, which go through mpCommentService at the end of the class.
 */
@EditorScope
class WorksCommentModel @Inject constructor(
        private val appExecutors: AppExecutors,
        private val worksCommentService: MPCommentService
): RxViewModel() {

    /**
     * Shared parameter store for all three list models, which read path, mask_id and works_type
     * from it on each request. Besides the screen's inputs it also receives paid_info from
     * checkPaidInfo and a running comment_count from doAddComment.
     */
    private val data: JSONObject = JSONObject()
    /**
     * Each nested model keeps a back reference to this instance so it can read `data` and the
     * injected service. They are created once and reused: reloads clear their arrays rather than
     * replace them, so outside references to `items` stay valid.
     */
    private val commentListAdapterModel = CommentListAdapterModel(this)
    private val commentDetailAdapterModel = CommentDetailAdapterModel(this)
    private val praiseAdapterModel = PraiseListAdapterModel(this)

    /** The screen's parameters (path, mask_id, works_type, comment counts...), set by the screen. */
    val params: JSONObject get() = data

    /**
     * Only broadcasts a load event and fetches nothing itself; the list models load through their
     * own load calls.
     */
    override fun load() {
        sendEvent("WorksCommentModel:event:load")
    }

    /**
     * Paid information is fetched only for articles with a non-empty mask_id; for other works
     * types paid_info is reset to null, so hasNotPaid and genPaidParams see no payment state.
     * Request errors are ignored, which leaves any earlier paid_info in place.
     */
    fun checkPaidInfo() {
        val articleMaskId = data.getString("mask_id", true)
        val type = data.optIntValue("works_type", true)
        if (articleMaskId.isNotEmpty() && type == WorksType.Article.value()) {
            val params = JSONObject().apply {
                put("article_id", articleMaskId)
            }
            worksCommentService.getArticlePaidInfo(params)
                .compose(ApiResultTransformer<JSONObject>(false))
                    .subscribe({
                        // The nested data object is stored as is, and listeners learn of it
                        // through notifyChanged; nothing else is derived from it here.
                        data.put("paid_info", it.optJSONObject("data", true))
                        notifyChanged("WorksCommentModel:checkPaidInfo:success")
                    }, { _ ->
                    })
        } else {
            data.put("paid_info", null)
        }
    }

    /**
     * Posts a new comment or a reply, then inserts a locally built copy into the lists instead of
     * reloading. An id of 0 in jsonViewData means a new top-level comment; any other id makes the
     * request a reply to that comment. onCompleted receives the inserted copy on success and null
     * on failure or exception; when the response lacks data or comment_id it is not called at all.
     */
    fun doAddComment(jsonViewData: JSONObject, content: String, isForwardChecked : Boolean,isReviewChecked: Boolean, onCompleted: (JSONObject?.() -> Unit)? = null) {
        val id = jsonViewData.getLongValue("id")
        val params = JSONObject()
        params.put("__path__", data.getString("path"))
        params.put("mask_id", data.getString("mask_id"))
        params.put("works_type", data.getIntValue("works_type"))
        params.put("content", content)
        // Both flags are sent as numbers: is_forward 1 or 0, and scene 2 for a review comment
        // versus 1 for a normal one.
        params.put("is_forward", if (isForwardChecked) 1 else 0)
        params.put("scene", if(isReviewChecked) 2 else 1)
        if (id != 0L) {
            params.put("reply_comment_id", id)
        }
        // -1 is the not-set sentinel, so these optional keys are forwarded only when the screen
        // supplied them; each value is read once to test and once to copy.
        if(data.getIntValueOrDefault("__isFold__",true,-1) !=-1){
            params.put("__isFold__",data.getIntValueOrDefault("__isFold__",true,-1))
        }
        if(data.getIntValueOrDefault("__FlowId__",true,-1) !=-1){
            params.put("__FlowId__",data.getIntValueOrDefault("__FlowId__",true,-1))
        }
        // Adds every key/value pair that RouterWrapper.getSourceKeyMap returns for detail_uri;
        // skipped when detail_uri is empty.
        if(data.getString("detail_uri",true).length > 0){
            params.putAll(RouterWrapper.getSourceKeyMap(data.getString("detail_uri",true)))
        }
        // Every override below calls super first so the base ActionHandler handling still runs
        // before the local list edits.
        worksCommentService.addComment(params).safeSubscribe(object : RxViewModel.ActionHandler(this) {

            override fun onSuccess(jsonRsp: JSONObject) {
                super.onSuccess(jsonRsp)
                // Nothing is inserted unless the response has data with a comment_id, because that
                // server id becomes the row's id, which later praise and delete calls send as
                // comment_id.
                if (jsonRsp.containsKey("data")) {
                    val newComment = jsonRsp.getJSONObject("data")
                    if (newComment.containsKey("comment_id")) {
                        if (id == 0L) {
                            val comment = JSONObject().apply {
                                put("id", newComment.getLongValue("comment_id"))
                                put("content", content)
                                put("is_praised", 0)
                                put("like_count", 0)
                                put("reply_count", 0)
                                // created_at is in whole seconds: the millisecond clock divided by
                                // 1000.
                                put("created_at", System.currentTimeMillis() / 1000)
                                put("created_at_str", "刚刚")
                                put("author", JSONObject().apply {
                                    // The author block is filled from the locally stored account
                                    // so the row can render without a reload; the profile uri
                                    // reuses the same user id.
                                    put("id", AccountPrefs.getInstance().userIdOrDefault.toInt())
                                    put("nickname", AccountPrefs.getInstance().displayName)
                                    put("head_img_url", AccountPrefs.getInstance().headImgUrl)
                                    put("badge_img_url", AccountPrefs.getInstance().bedgeImgUrl)
                                    put("head_attach_img", AccountPrefs.getInstance().headAttachImg)
                                    put("uri", "meipian://user/column?author_id=" + AccountPrefs.getInstance().userIdOrDefault)
                                })
                                // A new top-level comment starts with an empty replies array so
                                // later replies can be prepended to it directly.
                                put("replies", JSONArray())
                                put("be_reply_author", null)
                                put("user_icon",1)
                            }
                            // When action is "pop" the lists are left untouched and the new
                            // comment reaches only the caller, through onCompleted.
                            if (this@WorksCommentModel.data.getString("action") != "pop") {
                                // Review comments get comment_icon 1 and go to the head of the
                                // list, after the video comment row when one occupies slot 0; that
                                // row also loses its no_comment flag now that a real comment
                                // exists.
                                if(isReviewChecked){
                                    comment.put("comment_icon",1)
                                    if (this@WorksCommentModel.data.containsKey("video_comment")
                                            && this@WorksCommentModel.data.getString("video_comment", true).isNotEmpty()
                                            && commentListAdapterModel.items.size > 0
                                            && commentListAdapterModel.items[0] is JSONObject) {
                                        (commentListAdapterModel.items[0] as JSONObject).put("no_comment", false)
                                        commentListAdapterModel.addItem(1, comment)
                                    } else {
                                        commentListAdapterModel.addItem(0, comment)
                                    }
                                }else{
                                    comment.put("comment_icon",0)
                                    // Normal comments go where getNormalTopIndex points: after the
                                    // reviews footer, else before the first normal comment, else
                                    // before the end footer or at the end.
                                    var index = commentListAdapterModel.getNormalTopIndex()
                                    if (this@WorksCommentModel.data.containsKey("video_comment")
                                            && this@WorksCommentModel.data.getString("video_comment", true).isNotEmpty()
                                            && commentListAdapterModel.items.size > 0
                                            && commentListAdapterModel.items[0] is JSONObject) {
                                        // 视频评论占据首位时，普通评论插在其后
                                        if (index == 0) {
                                            // If getNormalTopIndex returns 0, for instance because
                                            // the video row itself has an id and comment_icon 0,
                                            // the comment would land above the video row; moving
                                            // it to 1 keeps that row first.
                                            index++
                                        }
                                        (commentListAdapterModel.items[0] as JSONObject).put("no_comment", false)
                                        commentListAdapterModel.addItem(index, comment)
                                    } else {
                                        commentListAdapterModel.addItem(index, comment)
                                    }
                                }
                                // Sent after either insertion path so list observers re-read the
                                // array.
                                this@WorksCommentModel.sendEvent("CommentListAdapterModel:event:list")
                            }
                            // Also reached for action "pop", with the locally built comment.
                            onCompleted?.invoke(comment)
                        } else {
                            // A reply carries no reply_count or replies of its own and records the
                            // author being replied to; that field is cleared below when the reply
                            // targets the top-level comment directly.
                            val comment = JSONObject().apply {
                                put("id", newComment.getLongValue("comment_id"))
                                put("content", content)
                                put("is_praised", 0)
                                put("like_count", 0)
                                put("created_at", System.currentTimeMillis() / 1000)
                                put("created_at_str", "刚刚")
                                put("author", JSONObject().apply {
                                    put("id", AccountPrefs.getInstance().userIdOrDefault.toInt())
                                    put("nickname", AccountPrefs.getInstance().displayName)
                                    put("head_img_url", AccountPrefs.getInstance().headImgUrl)
                                    put("badge_img_url", AccountPrefs.getInstance().bedgeImgUrl)
                                    put("head_attach_img", AccountPrefs.getInstance().headAttachImg)
                                    put("uri", "meipian://user/column?author_id=" + AccountPrefs.getInstance().userIdOrDefault)
                                })
                                put("be_reply_author", jsonViewData.getJSONObject("author"))
                                put("user_icon",1)
                            }
                            if (this@WorksCommentModel.data.getString("action") != "pop") {
                                // Finds the list row with the same id. The reference check below
                                // tells whether the caller passed that very row, a reply made from
                                // the list, or another object, such as a row from the detail
                                // screen. singleOrNull yields null when no row or several rows
                                // match.
                                val listItem = commentListAdapterModel.items.singleOrNull {
                                    (it as JSONObject).getLongValue("id") == jsonViewData.getLongValue("id")
                                }
                                if (listItem === jsonViewData) {
                                    // 回复的是列表中的一级评论
                                    jsonViewData.put("reply_count", jsonViewData.getIntValue("reply_count") + 1)
                                    // Rows from the server may lack replies or hold null there; an
                                    // empty array is put in first so the prepend below has a
                                    // target.
                                    if (!jsonViewData.containsKey("replies") || jsonViewData.getJSONArray("replies") == null) {
                                        jsonViewData.put("replies", JSONArray())
                                    }
                                    // The target here is the top-level comment itself, so the
                                    // reply shows no replied-to author.
                                    if (jsonViewData.getLongValue("id") == id) {
                                        comment.put("be_reply_author", null)
                                    }
                                    // New replies go to index 0 of the preview array, so the
                                    // newest shows first.
                                    jsonViewData.getJSONArray("replies")?.add(0, comment)
                                    commentListAdapterModel.resetItem(jsonViewData)
                                    // If the detail screen is showing this same comment, the reply
                                    // is also inserted at index 1, right below the header row at
                                    // 0.
                                    if (id == commentDetailAdapterModel.commentId) {
                                        commentDetailAdapterModel.addItem(1, comment)
                                    }
                                } else {
                                    // 在评论详情中回复
                                    val parentItem = commentListAdapterModel.items.singleOrNull {
                                        (it as JSONObject).getLongValue("id") == commentDetailAdapterModel.commentId
                                    }
                                    // The parent is looked up by the detail screen's commentId,
                                    // because jsonViewData is here a row inside the detail list;
                                    // when the parent is not among the loaded list rows, only the
                                    // detail screen is updated.
                                    if (parentItem != null) {
                                        val parentComment = parentItem as JSONObject
                                        parentComment.put("reply_count", parentComment.getIntValue("reply_count") + 1)
                                        if (!parentComment.containsKey("replies") || parentComment.getJSONArray("replies") == null) {
                                            parentComment.put("replies", JSONArray())
                                        }
                                        if (parentComment.getLongValue("id") == id) {
                                            comment.put("be_reply_author", null)
                                        }
                                        parentComment.getJSONArray("replies").add(0, comment)
                                        commentListAdapterModel.resetItem(parentComment)
                                    }
                                    // Row 0 of the detail list is the parent header that
                                    // CommentDetailAdapterModel.doPullRefresh put there; its
                                    // reply_count is bumped and the reply goes directly beneath
                                    // it.
                                    val detailComment = commentDetailAdapterModel.items.getJSONObject(0)
                                    // A reply to the header comment itself clears be_reply_author,
                                    // matching the list branch.
                                    if (detailComment.getLongValue("id") == id) {
                                        comment.put("be_reply_author", null)
                                    }
                                    detailComment.put("reply_count", detailComment.getIntValue("reply_count") + 1)
                                    commentDetailAdapterModel.addItem(1, comment)
                                }
                            }
                            onCompleted?.invoke(comment)
                        }
                    }
                    // comment_count grows whenever the response has data, even when no comment_id
                    // came back, and the raw server object is passed on with the success event.
                    this@WorksCommentModel.data.put("comment_count", this@WorksCommentModel.data.getIntValue("comment_count") + 1)
                    this@WorksCommentModel.a("WorksCommentModel:doAddComment:onSuccess", newComment)
                }

            }

            // Failures and exceptions both let the base handler run and then report null to the
            // caller; no local row was inserted, so there is nothing to undo.
            override fun onFailure(code: Int) {
                super.onFailure(code)
                onCompleted?.invoke(null)
            }

            override fun onException(e: Throwable) {
                super.onException(e)
                onCompleted?.invoke(null)
            }

        })
    }

    /**
     * 点赞
     */
    fun doPraiseComment(jsonViewData: JSONObject, needLogin: (() -> Unit)? = null) {
        // Analytics only: any exception while building or sending the tracking properties is
        // caught and dropped, so the praise request still goes out.
        try {
            val isPraised = jsonViewData.get("is_praised")
            // The label is chosen from the state before the toggle. The first label is used only
            // when is_praised is stored as the Int 0; any other value, including a Boolean false,
            // picks the second.
            val properties = mapOf(
                    "UM_Key_IsLike" to if (isPraised is Int && isPraised == 0) "已点赞" else "取消点赞",
                    "UM_Key_ContentName" to (jsonViewData.getJSONObject("share")?.getString("title") ?: ""),
                    "UM_Key_ContentID" to data.getString("mask_id"),
                    "UM_Key_ContentType" to WorksType.valueOf(data.getIntValue("works_type")).nameInHans(),
                    "UM_Key_PublisherID" to (jsonViewData.getJSONObject("author")?.getString("id") ?: ""),
                    "UM_Key_PraiseGrade" to "二级点赞"
            )
            UmengTracker.track("UM_Event_ContentLike", properties)
        } catch (e: Exception) {
        }
        // Articles need a logged-in account: a default user triggers needLogin and the login
        // route, and the method returns before any state change or request.
        if (data.getIntValue("works_type") == WorksType.Article.value()) {
            if (AccountPrefs.getInstance().isDefaultUser) {
                needLogin?.invoke()
                ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(13)
                return
            }
            // Optimistic toggle: the UI state changes first, and the handler gets the opposite
            // values to restore on failure. Example: is_praised 1 and like_count 6 become 0 and 5;
            // if the cancel request fails, praiseHandler(…, 1, 1) brings them back to 1 and 6.
            if (jsonViewData.getBooleanValue("is_praised")) {
                updatePraiseState(jsonViewData, 0, -1)
                val params = JSONObject().apply {
                    put("__path__", data.getString("path"))
                    put("comment_id", jsonViewData.getLongValue("id"))
                    put("article_id", data.getString("mask_id"))
                }
                worksCommentService.cancelPraiseArticleComment(params).safeSubscribe(praiseHandler(jsonViewData, 1, 1))
                return
            }
            // Liking mirrors the cancel branch: set 1 and add one, with rollback to 0 and minus
            // one.
            updatePraiseState(jsonViewData, 1, 1)
            val params = JSONObject().apply {
                put("__path__", data.getString("path"))
                put("comment_id", jsonViewData.getLongValue("id"))
                put("article_id", data.getString("mask_id"))
            }
            worksCommentService.praiseArticleComment(params).safeSubscribe(praiseHandler(jsonViewData, 0, -1))
            return
        }
        // Non-article works use the generic endpoints, which take mask_id and works_type instead
        // of article_id.
        if (jsonViewData.getBooleanValue("is_praised")) {
            updatePraiseState(jsonViewData, 0, -1)
            val params = JSONObject().apply {
                put("__path__", data.getString("path"))
                put("comment_id", jsonViewData.getLongValue("id"))
                put("mask_id", data.getString("mask_id"))
                put("works_type", data.getIntValue("works_type"))
            }
            worksCommentService.cancelPraiseComment(params).safeSubscribe(praiseHandler(jsonViewData, 1, 1))
            return
        }
        updatePraiseState(jsonViewData, 1, 1)
        val params = JSONObject().apply {
            put("__path__", data.getString("path"))
            put("comment_id", jsonViewData.getLongValue("id"))
            put("mask_id", data.getString("mask_id"))
            put("works_type", data.getIntValue("works_type"))
        }
        worksCommentService.praiseComment(params).safeSubscribe(praiseHandler(jsonViewData, 0, -1))
    }

    /**
     * 更新点赞状态，并同步到评论列表和评论详情
     */
    private fun updatePraiseState(jsonViewData: JSONObject, praised: Int, likeDelta: Int) {
        jsonViewData.put("is_praised", praised)
        // The count is shifted by delta from whatever is stored, so each call moves it once. That
        // is why a rollback is exactly one opposite call.
        jsonViewData.put("like_count", jsonViewData.getIntValue("like_count") + likeDelta)
        // A detail header is a separate object from the list row with the same id, so that row
        // gets the same change unless it is the very object passed in; without this the list would
        // keep the old count.
        val listItem = commentListAdapterModel.items.singleOrNull {
            (it as JSONObject).getLongValue("id") == jsonViewData.getLongValue("id")
        }
        if (listItem != null) {
            val item = listItem as JSONObject
            if (item !== jsonViewData) {
                item.put("is_praised", praised)
                item.put("like_count", item.getIntValue("like_count") + likeDelta)
            }
            commentListAdapterModel.resetItem(item)
        }
        // Update events go to both adapters whichever screen the row came from.
        commentListAdapterModel.resetItem(jsonViewData)
        commentDetailAdapterModel.resetItem(jsonViewData)
    }

    /**
     * 点赞请求回调：成功时广播，失败时回滚到给定状态
     */
    private fun praiseHandler(jsonViewData: JSONObject, rollbackPraised: Int, rollbackDelta: Int) =
            object : RxViewModel.ActionHandler(this) {

                override fun onSuccess(jsonRsp: JSONObject) {
                    super.onSuccess(jsonRsp)
                    // On success the current state is broadcast over EventBus for other screens;
                    // the id is narrowed to Int through getIntValue.
                    EventBus.getDefault().post(CommentPraiseEvent(Comment().apply {
                        id = jsonViewData.getIntValue("id")
                        praised = jsonViewData.getBooleanValue("is_praised")
                    }))
                }

                // Rollback uses the values captured when the handler was created, which restore
                // the state from before the tap.
                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    updatePraiseState(jsonViewData, rollbackPraised, rollbackDelta)
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    updatePraiseState(jsonViewData, rollbackPraised, rollbackDelta)
                }
            }

    /**
     * Deletes a comment through the article endpoint or the generic one, chosen by works_type;
     * both paths share removeHandler.
     */
    fun doRemoveComment(jsonViewData: JSONObject, onCompleted: (JSONObject?.() -> Unit)? = null) {
        if (data.getIntValue("works_type") == WorksType.Article.value()) {
            val params = JSONObject().apply {
                put("__path__", data.getString("path"))
                put("article_id", data.getString("mask_id"))
                put("comment_id", jsonViewData.getLongValue("id"))
            }
            // The article endpoint identifies the work by article_id only, while the generic one
            // needs mask_id plus works_type.
            worksCommentService.deleteArticleComment(params).safeSubscribe(removeHandler(jsonViewData, onCompleted))
        } else {
            val params = JSONObject().apply {
                put("__path__", data.getString("path"))
                put("mask_id", data.getString("mask_id"))
                put("works_type", data.getIntValue("works_type"))
                put("comment_id", jsonViewData.getLongValue("id"))
            }
            worksCommentService.deleteComment(params).safeSubscribe(removeHandler(jsonViewData, onCompleted))
        }
    }

    private fun removeHandler(jsonViewData: JSONObject, onCompleted: (JSONObject?.() -> Unit)?) =
            object : RxViewModel.ActionHandler(this) {

                // Only the comment list drops the row; detail-screen rows and comment_count in
                // data stay as they are. onCompleted gets the removed object on success and null
                // otherwise.
                override fun onSuccess(jsonRsp: JSONObject) {
                    super.onSuccess(jsonRsp)
                    commentListAdapterModel.removeItem(jsonViewData)
                    onCompleted?.invoke(jsonViewData)
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    onCompleted?.invoke(null)
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    onCompleted?.invoke(null)
                }
            }

    /**
     * Builds payment parameters from data and paid_info. amount is null when paid_info is absent,
     * because the safe call yields null, and 0 only when reading paid_info throws.
     */
    fun genPaidParams(): JSONObject {
        // 3 is the initial capacity for the three keys.
        return JSONObject(3).apply {
            put("works_type", data.optIntValue("works_type", true))
            put("mask_id", data.getString("mask_id", true))
            try {
                val paidInfo = data.getJSONObject("paid_info")
                put("amount", paidInfo?.optIntValue("amount", true))
            } catch (e: Exception) {
                put("amount", 0)
            }

        }
    }

    /**
     * True only when paid_info exists, its privacy equals Privacy.PAID and is_paid is false; a
     * failure while reading paid_info counts as no paid info, giving false.
     */
    fun hasNotPaid(): Boolean {
        var paidInfo: JSONObject? = null
        try {
            paidInfo = data.getJSONObject("paid_info")
        }catch (e :Exception){
        }
        return paidInfo != null && paidInfo.optIntValue("privacy", true) == Privacy.PAID.value() && !paidInfo.optBooleanValue("is_paid", true)
    }

    /**
     * 评论置顶 ： 包括一般楼层 及评论 levelTwo 楼层
     */
    fun toggleCommentTop(toggleToTop: Boolean, worksType: Int, commentId: Int, fromDetailHeader: Boolean) {
        // commentId and worksType come from the arguments rather than from data, so the caller
        // picks the floor being stuck.
        val params = jsonOf("comment_id" to commentId, "works_type" to worksType)
        val request = if (toggleToTop) {
            mpCommentService.stickComment(params)
        } else {
            mpCommentService.unstickComment(params)
        }
        // The request runs on the IO scheduler and the result is handled on the main thread,
        // because the success path shows a toast and reloads adapters; errors are dropped without
        // a message.
        request.subscribeOn(Schedulers.io())
                .compose(ApiResultTransformer<JSONObject>(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ErrorToast.showToastMessage(if (toggleToTop) "已置顶" else "已取消置顶")
                    //刷新评论列表，来自详情头部时详情也刷新
                    commentListAdapterModel.load()
                    if (fromDetailHeader) {
                        commentDetailAdapterModel.load()
                    }
                    // Posted once the reloads have been started, not after they finish.
                    EventBus.getDefault().post(CommentStickyTopChanged())
                }, { _ ->
                })
    }

    /**
     * Comment list rows in display order: optional video comment, hot comments, review comments
     * with a reviews footer while more exist, normal comments, then a comments footer on the last
     * page, plus an ad marker placed by position. Marker rows are plain JSONObjects told apart by
     * flags in getItemViewType; real comments are the rows with an id key.
     */
    class CommentListAdapterModel(val parent: WorksCommentModel) : MPDataList.AdapterModel<JSONArray, JSONObject>() {
        override val items = JSONArray()
        /**
         * Server cursors for the normal list and the review list; pull refresh resets both to
         * empty.
         */
        private var nextList = ""
        private var nextReviews = ""
        /**
         * Keeps doLoadMoreReviews to one request at a time; every outcome clears it.
         */
        var isLoadReviews: Boolean = false
        /**
         * The two footers are reused instances that contains, indexOf and remove locate by map
         * equality, so the placement logic finds them wherever they sit.
         */
        private var reviewsFooter: JSONObject = JSONObject().apply {
            put("is_reviews_footer", true)
        }
        private var commentsFooter: JSONObject = JSONObject().apply {
            put("footer", true)
            put("content", "没有更多评论了")
        }

        /**
         * Only emits an item-update event and leaves the array unchanged, so callers mutate the
         * JSONObject first.
         */
        fun resetItem(data: JSONObject) {
            a("MPDataList:event:item:update", data)
        }

        /**
         * Mutates the array and then triggers a full refresh; index must lie within 0..size.
         */
        fun addItem(index: Int, data: JSONObject) {
            items.add(index, data)
            sendEvent("MPDataList:event:refresh")
        }
        fun removeItem(data: JSONObject) {
            items.remove(data)
            sendEvent("MPDataList:event:refresh")
        }
        /**
         * Insert position for a new normal comment. Example: [review1, review2, reviewsFooter,
         * normal1] gives 3, right after the footer; [hot1 with comment_icon 1, normal1] gives 1;
         * only review rows plus commentsFooter gives the footer's index; an empty list gives 0. A
         * row with no comment_icon reads as 0 and counts as normal.
         */
        fun getNormalTopIndex():Int{
            if (items.contains(reviewsFooter)){
                //插在检出评论下方
                return items.indexOf(reviewsFooter) + 1
            } else {
                for ((index, it) in items.withIndex()) {
                    if (it is JSONObject && it.containsKey("id") && it.getIntValue("comment_icon") == 0) {
                        return index
                    }
                }
                if (items.contains(commentsFooter)){
                    //插在最后一页
                    return items.indexOf(commentsFooter)
                } else {
                    return items.size
                }

            }
        }

        /**
         * Inserts the ad marker at the 1-based position from AdManager, only when the list already
         * reaches past that slot. Example: position 5 puts it at index 4 once there are at least 5
         * rows; with 4 rows no ad is added. Any exception is swallowed.
         */
        fun loadAd() {
            try {
                if (items.size > AdManager.getCommentAdPosition() - 1) {
                    //插入广告
                    items.add(AdManager.getCommentAdPosition() - 1, JSONObject().apply {
                        put("ad", true)
                    })
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Clears the rows and redraws before requesting, so stale rows vanish while the first page
         * loads.
         */
        override fun load() {
            parent.notifyChanged("CommentListAdapterModel:event:list:load")
            items.clear()
            sendEvent("MPDataList:event:refresh")
            doPullRefresh()
        }

        /**
         * Loads the first page of normal and review comments in one request and rebuilds the whole
         * array; both cursors restart empty.
         */
        override fun doPullRefresh() {
            nextList = ""
            nextReviews = ""
            val params = JSONObject()
            params.put("__path__", parent.data.getString("path"))
            params.put("mask_id", parent.data.getString("mask_id"))
            params.put("works_type", parent.data.getIntValue("works_type"))
            params.put("scene", 1)
            params.put("next_list", nextList)
            params.put("next_reviews", nextReviews)
            // A positive comment_id asks the server to put that comment first; doLoadMore later
            // skips it so it does not appear twice.
            if (parent.data.optIntValue("comment_id", true) > 0) {
                params.put("prepend_ids",
                        arrayOf(parent.data.optIntValue("comment_id", true)))
            }
            parent.worksCommentService.getCommentList(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {

                override fun onSuccess(jsonRsp: JSONObject) {
                    super.onSuccess(jsonRsp)
                    if (jsonRsp.containsKey("data")) {
                        val data = jsonRsp.optJSONObject("data", true)
                        val hasMore = data.optBooleanValue("has_more", true)
                        // list_has_more defaults to true when absent, so a missing flag keeps
                        // paging enabled.
                        val list_has_more = data.getBooleanValueOrDefault("list_has_more", true, true)
                        nextList = data.getString("next_list", true)
                        nextReviews = data.getString("next_reviews", true)
                        val list = data.optJSONArray("list", true)
                        val reviews = data.optJSONArray("reviews", true)
                        val hot = data.optJSONArray("hot", true)
                        // Clearing happens only here, so when doPullRefresh is called directly
                        // rather than through load, a failed request leaves the previous rows in
                        // place.
                        items.clear()

                        // The video comment is held in data as a JSON string and is parsed into a
                        // fresh object on each refresh; the is_from_video_list tag makes
                        // getItemViewType return 4 for it.
                        if(parent.data.containsKey("video_comment") && parent.data.getString("video_comment", true).isNotEmpty()) {
                            val videoComment = JSONObject.parseObject(parent.data.getString("video_comment"))
                            videoComment.put("is_from_video_list", 1)
                            items.add(videoComment)
                        }

                        // Hot comments follow the video row and come before reviews and the normal
                        // list.
                        if (hot.size > 0) {
                            items.addAll(hot)
                        }
                        if (reviews.size > 0 ) {
                            items.addAll(reviews)
                            // The reviews footer is the load-more trigger for reviews and is added
                            // only while the server reports more.
                            if (hasMore) {
                                items.add(reviewsFooter)
                            }
                        }
                        if (list.isNotEmpty()) {
                            items.addAll(list)
                        }
                        //最后一页 隐藏下划线
                        if(!list_has_more && list.isNotEmpty()){
                            items.getJSONObject(items.size-1).put("hidden_bottom_line", true)
                            //最后一页 添加 footer: 没有更多了
                            items.add(commentsFooter)
                        }
                        // Dedup runs after assembly because the same id can arrive in more than
                        // one section; the first occurrence in display order is kept.
                        filterRepeat()
                        if(!list_has_more){
                            this@CommentListAdapterModel.sendEvent("CommentListAdapterModel:event:list:nomore")
                        }else{
                            this@CommentListAdapterModel.sendEvent("CommentListAdapterModel:event:list:reset:nomore")
                        }
                        // The ad is inserted after dedup and after the footers, so its index
                        // counts those marker rows too.
                        loadAd()
                    }
                    // Runs even when the response had no data: if the video comment is the only
                    // row, it is flagged no_comment.
                    if (parent.data.containsKey("video_comment") && parent.data.getString("video_comment", true).isNotEmpty()
                            && items.size == 1 && items[0] is JSONObject) {
                        (items[0] as JSONObject).put("no_comment", true)
                    }
                    this@CommentListAdapterModel.sendEvent("MPDataList:event:pullrefresh")
                    parent.notifyChanged("CommentListAdapterModel:event:list")
                    //定位到指定的评论
                    if (parent.data.optIntValue("comment_id", true) > 0) {
                        // The last row whose id matches wins. A location of -1 means the target is
                        // not on the first page, and the toast shows only when the list has rows.
                        val commentId = parent.data.optIntValue("comment_id", true)
                        if (items.isNotEmpty()) {
                            var location = -1
                            items.forEachIndexed { index, item ->
                                if (item is JSONObject && item.optIntValue("id", true) == commentId) {
                                    location = index
                                }
                            }
                            if (location > -1) {
                                parent.a("CommentListAdapterModel:event:list:location", location)
                            } else {
                                ErrorToast.showToastMessage("该评论已被删除")
                            }
                        }
                    }
                    // comment_position_id is compared as a string with each row's id; no event is
                    // sent when zero or several rows match.
                    val positionId = parent.data.getString("comment_position_id", true)
                    if (!positionId.isNullOrEmpty()) {
                        val target = items.singleOrNull {
                            it is JSONObject && it.getString("id", true) == positionId
                        }
                        if (target != null) {
                            parent.a("CommentListAdapterModel:event:position", items.indexOf(target))
                        }
                    }
                }

                // Both failure paths end the pull-refresh indicator; only the exception path sends
                // an error event, and it does not call the base handler.
                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@CommentListAdapterModel.sendEvent("MPDataList:event:pullrefresh")
                }

                override fun onException(e: Throwable) {
                    this@CommentListAdapterModel.sendEvent("MPDataList:event:pullrefresh")
                    parent.notifyChanged("CommentListAdapterModel:event:list:error")
                }

            })
        }
        /**
         * Keeps the first row for each id and every row without one (footers, ad, video markers).
         * It also sets is_reviews_footer_top: 1 on the row directly before the reviews footer, 0
         * on every other id row. Example: [r1, r2, reviewsFooter, n1, x] with x a second object
         * sharing r2's id keeps [r1, r2, reviewsFooter, n1] with r2 flagged 1. Positions are those
         * before removal.
         */
        fun filterRepeat() {
            val temp = mutableSetOf<Int>()
            val newData = mutableListOf<Any>()
            val reviewIndex = items.indexOf(reviewsFooter)
            items.forEachIndexed { index, item ->
                if (item is JSONObject && item.containsKey("id")) {
                    if (temp.add(item.getIntValue("id"))) {
                        //有评论
                        newData.add(item)
                    }
                    if (reviewIndex > 0 && index == reviewIndex - 1) {
                        item.put("is_reviews_footer_top", 1)
                    } else {
                        item.put("is_reviews_footer_top", 0)
                    }

                } else {
                    newData.add(item)
                }
            }
            items.clear()
            items.addAll(newData)
        }

        /**
         * Appends the next page of normal comments using nextList only; reviews page separately
         * through doLoadMoreReviews.
         */
        override fun doLoadMore() {
            val params = JSONObject()
            params.put("__path__", parent.data.getString("path"))
            params.put("mask_id", parent.data.getString("mask_id"))
            params.put("works_type", parent.data.getIntValue("works_type"))
            params.put("scene", 1)
            params.put("next_list", nextList)
            parent.worksCommentService.getCommentList(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {

                override fun onSuccess(jsonRsp: JSONObject) {
                    super.onSuccess(jsonRsp)

                    if (jsonRsp.containsKey("data")) {
                        val data = jsonRsp.optJSONObject("data", true)
                        nextList = data.getString("next_list", true)
                        val list_has_more = data.getBooleanValueOrDefault("list_has_more", true, true)
                        val list = data.optJSONArray("list", true)
                        //跳过已置于首位的指定评论
                        if (parent.data.optIntValue("comment_id", true) > 0) {
                            // The comment prepended on the first page is filtered out of later
                            // pages; in this branch rows that are not JSONObjects are dropped as
                            // well.
                            val id = parent.data.optIntValue("comment_id", true)
                            list.forEach {
                                if (it is JSONObject && it.optIntValue("id", true) != id) {
                                    items.add(it)
                                }
                            }
                        }else{
                            items.addAll(list)
                        }
                        // Dedup again, since a page can repeat ids already in the array.
                        filterRepeat()
                        // While more remain, only the load-more event is sent; on the last page
                        // the last row's bottom line is hidden, the end footer is appended and a
                        // full refresh is sent instead.
                        if(list_has_more){
                            this@CommentListAdapterModel.sendEvent("MPDataList:event:loadmore")
                        }else{
                            if (items.size > 0) {
                                items.getJSONObject(items.size - 1).put("hidden_bottom_line", true)
                            }
                            //最后一页 添加 footer: 没有更多了
                            items.add(commentsFooter)
                            this@CommentListAdapterModel.sendEvent("CommentListAdapterModel:event:list:nomore")
                            this@CommentListAdapterModel.sendEvent("MPDataList:event:refresh")
                        }

                    }
                }

                // Failures still send loadmore so the indicator stops; nextList is unchanged, so
                // the next attempt asks for the same page.
                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@CommentListAdapterModel.sendEvent("MPDataList:event:loadmore")
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    this@CommentListAdapterModel.sendEvent("MPDataList:event:loadmore")
                }
            })
        }

        /**
         * 列表中没有精选评论但仍有精选 footer 时，重新加载精选评论
         */
        fun retryLoadMoreReviews() {

            // getBooleanValue reads comment_icon 1 as true, so this checks for review rows; the
            // fetch happens only when none exist while the reviews footer still promises more.
            if (!items.any { it is JSONObject && it.getBooleanValue("comment_icon") }) {
                if (items.contains(reviewsFooter)) {
                    doLoadMoreReviews()
                }
            }
        }

        /**
         * Fetches the next review page with scene 2 and the review cursor.
         */
        fun doLoadMoreReviews() {
            if (isLoadReviews) {
                return
            }
            isLoadReviews = true
            val params = JSONObject()
            params.put("__path__", parent.data.getString("path"))
            params.put("mask_id", parent.data.getString("mask_id"))
            params.put("works_type", parent.data.getIntValue("works_type"))
            params.put("scene", 2)
            params.put("next_reviews", nextReviews)
            parent.worksCommentService.getCommentList(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {

                override fun onSuccess(jsonRsp: JSONObject) {
                    super.onSuccess(jsonRsp)
                    isLoadReviews = false
                    // The guard is released before parsing, so a new fetch can start as soon as
                    // this one returns.
                    if (jsonRsp.containsKey("data")) {
                        val data = jsonRsp.optJSONObject("data", true)
                        val hasMore = data.optBooleanValue("has_more", true)
                        nextReviews = data.getString("next_reviews", true)
                        val reviews = data.optJSONArray("reviews", true)
                        if (reviews.size > 0) {
                            val index = items.indexOf(reviewsFooter)
                            // New reviews go just before the reviews footer so it stays below
                            // them, or at the top when it is missing. Example: [r1, reviewsFooter,
                            // n1] plus [r2, r3] gives [r1, r2, r3, reviewsFooter, n1].
                            items.addAll(if (index >= 0) index else 0, reviews)
                        }
                        // The footer is removed once the server reports no more reviews;
                        // filterRepeat then recomputes is_reviews_footer_top, clearing it on every
                        // row when the footer is gone.
                        if (!hasMore && items.size > 0) {
                            items.remove(reviewsFooter)
                        }
                        filterRepeat()

                    }
                    // A full refresh is sent on every success, even when data was missing.
                    this@CommentListAdapterModel.sendEvent("MPDataList:event:refresh")
                    parent.notifyChanged("CommentListAdapterModel:event:list")
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    isLoadReviews = false
                    this@CommentListAdapterModel.sendEvent("MPDataList:event:refresh")
                }

                // Exceptions skip the base handler but still release the guard.
                override fun onException(e: Throwable) {
                    isLoadReviews = false
                    this@CommentListAdapterModel.sendEvent("MPDataList:event:refresh")
                }
            })
        }

        /**
         * Flags are checked in this order and the first match wins: ad 1, comments footer 2,
         * reviews footer 3, video comment 4, anything else 0.
         */
        override fun getItemViewType(position: Int): Int {
            val item = items.getJSONObject(position)
            return if (item.getBooleanValue("ad")) {
                1
            } else if (item.getBooleanValue("footer")) {
                2
            } else if (item.getBooleanValue("is_reviews_footer")) {
                3
            } else if (item.getBooleanValue("is_from_video_list")) {
                4
            } else {
                0
            }
        }

        override fun getItemData(position: Int): JSONObject {
            return items.getJSONObject(position)
        }
    }

    /**
     * Rows for one comment's detail screen: row 0 is the whole response data object acting as the
     * header, then its replies, then a footer once no more replies exist. commentId must be set
     * before load, because every request sends it and doAddComment compares against it.
     */
    class CommentDetailAdapterModel(val parent: WorksCommentModel) : MPDataList.AdapterModel<JSONArray, JSONObject>() {
        override val items = JSONArray()
        var commentId = 0L
        /**
         * Paging cursor: the id of the last loaded row, held as the string from getString and
         * restarted at "0".
         */
        private var lastId: Any = "0"

        fun resetItem(data: JSONObject) {
            a("MPDataList:event:item:update", data)
        }

        fun addItem(index: Int, data: JSONObject) {
            items.add(index, data)
            sendEvent("MPDataList:event:refresh")
        }
        fun removeItem(data: JSONObject) {
            items.remove(data)
            sendEvent("MPDataList:event:refresh")
        }
        /**
         * Redraws without changing rows, for callers that mutated rows in place.
         */
        fun resetItems() {
            sendEvent("MPDataList:event:refresh")
        }

        /**
         * Unlike the list model, no refresh event is sent after clearing.
         */
        override fun load() {
            parent.notifyChanged("CommentDetailAdapterModel:event:list:load")
            items.clear()
            doPullRefresh()
        }

        /**
         * A positive reply_comment_id asks the server to place that reply first; doLoadMore skips
         * it on later pages.
         */
        override fun doPullRefresh() {
            lastId = "0"
            val params = JSONObject()
            params.put("__path__", parent.data.getString("path"))
            params.put("comment_id", commentId)
            params.put("mask_id", parent.data.getString("mask_id"))
            params.put("works_type", parent.data.getIntValue("works_type"))
            params.put("last_list_id", lastId)
            if (parent.data.optIntValue("reply_comment_id", true) > 0) {
                params.put("prepend_ids",
                        arrayOf(parent.data.optIntValue("reply_comment_id", true)))
            }
            parent.worksCommentService.getCommentReplies(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {

                override fun onSuccess(jsonRsp: JSONObject) {
                    super.onSuccess(jsonRsp)

                    if (jsonRsp.containsKey("data")) {
                        val data = jsonRsp.getJSONObject("data")
                        // replies may be absent; the header row is added either way.
                        val replies = data?.getJSONArray("replies")
                        items.clear()
                        // The header is the response object itself, a different object from the
                        // list row with the same id, which is why updatePraiseState also patches
                        // the list row.
                        items.add(jsonRsp.getJSONObject("data"))
                        if (replies != null) {
                            items.addAll(replies)
                        }
                        if (replies != null && replies.size > 0) {
                            val item = items.getJSONObject(items.size - 1)
                            // lastId comes from the last row just added.
                            lastId = item?.getString("id") ?: "0"
                            // 同步回复到评论列表中的该条评论
                            val listItem = parent.getCommentListAdapterModel().items.singleOrNull {
                                (it as JSONObject).getLongValue("id") == commentId
                            }
                            // The list row's reply preview is replaced by this first page, so both
                            // screens show the same replies.
                            if (listItem != null) {
                                val comment = listItem as JSONObject
                                comment.put("replies", replies)
                                parent.getCommentListAdapterModel().resetItem(comment)
                            }
                        } else {
                            //最后一页 添加 footer: 没有更多了
                            items.add(JSONObject().apply {
                                put("footer", true)
                                put("content", "没有更多回复了")
                            })
                            this@CommentDetailAdapterModel.sendEvent("CommentDetailAdapterModel:event:list:nomore")
                        }

                    }
                    //定位到指定的回复
                    if (parent.data.optIntValue("comment_id", true) > 0
                            && parent.data.optIntValue("reply_comment_id", true) > 0) {
                        // Locating needs both comment_id and reply_comment_id; the index counts
                        // the header at 0, and a reply that cannot be found produces the toast.
                        val replyId = parent.data.optIntValue("reply_comment_id", true)
                        if (items.isNotEmpty()) {
                            var location = -1
                            items.forEachIndexed { index, item ->
                                if (item is JSONObject && item.optIntValue("id", true) == replyId) {
                                    location = index
                                }
                            }
                            if (location > -1) {
                                parent.a("CommentDetailAdapterModel:event:list:location", location)
                            } else {
                                ErrorToast.showToastMessage("该评论已被删除")
                            }
                        }
                    }
                    this@CommentDetailAdapterModel.sendEvent("MPDataList:event:pullrefresh")
                    parent.notifyChanged("CommentDetailAdapterModel:event:list")
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@CommentDetailAdapterModel.sendEvent("MPDataList:event:pullrefresh")
                }

                // Like the list model, the exception path sends an error event without calling the
                // base handler.
                override fun onException(e: Throwable) {
                    this@CommentDetailAdapterModel.sendEvent("MPDataList:event:pullrefresh")
                    parent.notifyChanged("CommentDetailAdapterModel:event:list:error")
                }
            })
        }

        /**
         * Appends the next reply page after lastId, skipping the reply that was prepended on the
         * first page.
         */
        override fun doLoadMore() {
            val params = JSONObject()
            params.put("__path__", parent.data.getString("path"))
            params.put("comment_id", commentId)
            params.put("mask_id", parent.data.getString("mask_id"))
            params.put("works_type", parent.data.getIntValue("works_type"))
            params.put("last_list_id", lastId)
            parent.worksCommentService.getCommentReplies(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {

                override fun onSuccess(jsonRsp: JSONObject) {
                    super.onSuccess(jsonRsp)
                    if (jsonRsp.containsKey("data")) {
                        val data = jsonRsp.getJSONObject("data")
                        val replies = data?.getJSONArray("replies")
                        //跳过已置于首位的指定回复
                        if (parent.data.optIntValue("reply_comment_id", true) > 0) {
                            val replyId = parent.data.optIntValue("reply_comment_id", true)
                            replies?.forEach {
                                if (it is JSONObject && it.optIntValue("id", true) != replyId) {
                                    items.add(it)
                                }
                            }
                        } else if (replies != null) {
                            items.addAll(replies)
                        }
                        // lastId moves only when the page had replies; an empty page ends paging
                        // with a footer instead.
                        if (replies != null && replies.size > 0) {
                            val item = items.getJSONObject(items.size - 1)
                            lastId = item?.getString("id") ?: "0"
                            val listItem = parent.getCommentListAdapterModel().items.singleOrNull {
                                (it as JSONObject).getLongValue("id") == commentId
                            }
                            if (listItem != null) {
                                val comment = listItem as JSONObject
                                // The list row's replies array grows with each page so it keeps
                                // matching the detail screen.
                                comment.getJSONArray("replies").addAll(replies)
                                parent.getCommentListAdapterModel().resetItem(comment)
                            }
                            this@CommentDetailAdapterModel.sendEvent("MPDataList:event:loadmore")
                        } else {
                            // The last row loses its bottom line before the footer goes in;
                            // loadmore stops the indicator and nomore disables paging.
                            if (items.size > 0) {
                                items.getJSONObject(items.size - 1).put("hidden_bottom_line", true)
                            }
                            //最后一页 添加 footer: 没有更多了
                            items.add(JSONObject().apply {
                                put("footer", true)
                                put("content", "没有更多回复了")
                            })
                            this@CommentDetailAdapterModel.sendEvent("MPDataList:event:loadmore")
                            this@CommentDetailAdapterModel.sendEvent("CommentDetailAdapterModel:event:list:nomore")
                        }

                    }

                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@CommentDetailAdapterModel.sendEvent("MPDataList:event:loadmore")
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    this@CommentDetailAdapterModel.sendEvent("MPDataList:event:loadmore")
                }
            })
        }

        /**
         * Position 0 is the header type 0 whatever its flags; footers are 2 and replies 1.
         */
        override fun getItemViewType(position: Int): Int {
            val item = items.getJSONObject(position)
            return if (position == 0) {
                0
            } else if (item.getBooleanValue("footer")) {
                2
            } else {
                1
            }
        }

        override fun getItemData(position: Int): JSONObject {
            return items.getJSONObject(position)
        }
    }

    /**
     * Paged list of users who praised the work; rows come straight from the response list, with a
     * footer row after the last page.
     */
    class PraiseListAdapterModel(val parent: WorksCommentModel) : MPDataList.AdapterModel<JSONArray, JSONObject>() {
        override val items = JSONArray()
        /**
         * Cursor taken from the server's last_id; 0 means no further pages.
         */
        private var lastId: Any = 0L

        override fun load() {
            parent.notifyChanged("PraiseListAdapterModel:event:list:load")
            items.clear()
            doPullRefresh()
        }

        override fun doPullRefresh() {
            lastId = 0L
            val params = JSONObject()
            params.put("__path__", parent.data.getString("path"))
            params.put("mask_id", parent.data.getString("mask_id"))
            params.put("works_type", parent.data.getIntValue("works_type"))
            params.put("last_list_id", lastId)
            parent.worksCommentService.getPraiseList(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {

                override fun onSuccess(jsonRsp: JSONObject) {
                    super.onSuccess(jsonRsp)
                    if (jsonRsp.containsKey("data")) {
                        items.clear()
                        val datal = jsonRsp.getJSONObject("data")?.getJSONArray("list")
                        if (datal != null) {
                            items.addAll(datal)
                        }

                        // last_id is read only when rows exist, so an empty first page keeps 0 and
                        // is reported as no more; getLongValue gives 0 when last_id is missing.
                        if (items.size > 0) {
                            lastId = jsonRsp.getJSONObject("data")?.getLongValue("last_id") ?: 0L
                        }
                        // Example: a first page with rows and last_id 42 keeps paging; last_id 0,
                        // or no rows at all, sends nomore.
                        if (lastId == 0L) {
                            this@PraiseListAdapterModel.sendEvent("PraiseListAdapterModel:event:list:nomore")
                        }
                    }
                    this@PraiseListAdapterModel.sendEvent("MPDataList:event:pullrefresh")
                    parent.notifyChanged("PraiseListAdapterModel:event:list")
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@PraiseListAdapterModel.sendEvent("MPDataList:event:pullrefresh")
                }

                // The exception path ends the indicator and sends an error event without calling
                // the base handler.
                override fun onException(e: Throwable) {
                    this@PraiseListAdapterModel.sendEvent("MPDataList:event:pullrefresh")
                    parent.notifyChanged("PraiseListAdapterModel:event:list:error")
                }

            })
        }

        override fun doLoadMore() {
            val params = JSONObject()
            params.put("__path__", parent.data.getString("path"))
            params.put("mask_id", parent.data.getString("mask_id"))
            params.put("works_type", parent.data.getIntValue("works_type"))
            params.put("last_list_id", lastId)
            parent.worksCommentService.getPraiseList(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {

                override fun onSuccess(jsonRsp: JSONObject) {
                    super.onSuccess(jsonRsp)
                    if (jsonRsp.containsKey("data")) {
                        val datal = jsonRsp.getJSONObject("data")?.getJSONArray("list")
                        if (datal != null) {
                            items.addAll(datal)
                        }

                        // Example: a page with last_id 0 ends paging, so the last row hides its
                        // bottom line, the footer is appended and a full refresh is sent; any
                        // other last_id keeps loading.
                        if (items.size > 0) {
                            lastId = jsonRsp.getJSONObject("data")?.getLongValue("last_id") ?: 0L
                        }
                        if (lastId == 0L) {
                            if (items.size > 0) {
                                items.getJSONObject(items.size - 1).put("hidden_bottom_line", true)
                            }
                            //最后一页 添加 footer: 没有更多了
                            items.add(JSONObject().apply {
                                put("footer", true)
                                put("content", "没有更多点赞了")
                            })
                            this@PraiseListAdapterModel.sendEvent("PraiseListAdapterModel:event:list:nomore")
                            this@PraiseListAdapterModel.sendEvent("MPDataList:event:refresh")
                        } else {
                            this@PraiseListAdapterModel.sendEvent("MPDataList:event:loadmore")
                        }

                    }
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@PraiseListAdapterModel.sendEvent("MPDataList:event:loadmore")
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    this@PraiseListAdapterModel.sendEvent("MPDataList:event:loadmore")
                }
            })
        }

        /**
         * Footers are type 1 and every other row is 0.
         */
        override fun getItemViewType(position: Int): Int {
            return if (items.getJSONObject(position).getBooleanValue("footer")) {
                1
            } else {
                0
            }
        }

        override fun getItemData(position: Int): JSONObject {
            return items.getJSONObject(position)
        }
    }


    /**
     * Returns the same object as params; callers mutate it directly.
     */
    fun getData(): JSONObject {
        return data
    }

    /**
     * Screens drive the list models through these getters; CommentDetailAdapterModel also reaches
     * the list model through getCommentListAdapterModel to keep reply previews in sync.
     */
    fun getCommentListAdapterModel(): CommentListAdapterModel {
        return commentListAdapterModel
    }

    fun getCommentDetailAdapterModel(): CommentDetailAdapterModel {
        return commentDetailAdapterModel
    }

    fun getPraiseAdapterModel(): PraiseListAdapterModel {
        return praiseAdapterModel
    }

    fun getWorksCommentService(): MPCommentService {
        return worksCommentService
    }

    /**
     * Service instance obtained from the application component rather than injected; only
     * toggleCommentTop uses it.
     */
    private val mpCommentService = MPApplication.getInstance().appComponent.api().a(MPCommentService::class.java)

    companion object


}
