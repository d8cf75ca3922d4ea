/*
 * Backs a paged list of interaction notices. loadNoticeAggregationByInteract requests a page from
 * NoticeAggregationApi, and parseNoticeList turns each entry into one of six card types in
 * itemList. The outcome is reported through calls to a with string keys. Paging rests on the
 * shared cursor object: each response replaces it, and its last_id decides whether another page is
 * requested. A trailing Int 0 in itemList marks the end of the list. The first unfiltered page is
 * stored in GlobalKvStore and replayed through the same parser by loadCacheData. Like, reply,
 * delete and exposure calls work on the cards in itemList and send sourcePath as __path__.
 */
package com.eltator.mpnotice.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.utils.ProgressUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.WorksCommentApi
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.NoticeCollectionCard
import com.umeng.apm.monitor.NoticeCommentCard
import com.umeng.apm.monitor.NoticeReplyCommentCard
import com.umeng.apm.monitor.NoticeTextCard
import com.umeng.apm.monitor.NoticeTextWithCommentCard
import com.umeng.apm.monitor.NoticeTextWithCoverCard
import com.umeng.apm.monitor.NoticeAggregationApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.c
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * The string constants below are compared with the server's interact_type, style and detail
 * values, so they must match exactly. A style that is not listed here produces no card.
 */
class NoticeAggregationModel : RxViewModel() {
    companion object {
        //互动消息筛选
        val NOTICE_INTERACT_TYPE_PRAISE = "praise"//点赞
        val NOTICE_INTERACT_TYPE_COMMENT = "comment"//评论
        val NOTICE_INTERACT_TYPE_GIFT = "gift"//礼物
        val NOTICE_INTERACT_TYPE_REWARD = "reward"//打赏
        val NOTICE_INTERACT_TYPE_FANS = "fans"//新增粉丝

        //互动消息通知样式
        val NOTICE_CARD_STYLE_TEXT = "text"//文本消息
        val NOTICE_CARD_STYLE_TEXT_WITH_COVER = "text_with_cover"//带封面文本
        val NOTICE_CARD_STYLE_TEXT_WITH_COMMENT = "text_with_comment"//带评论文本
        val NOTICE_CARD_STYLE_COMMENT = "comment"//评论
        val NOTICE_CARD_STYLE_REPLY_COMMENT = "reply_comment"//评论回复
        val NOTICE_CARD_STYLE_COLLECTION = "collection"//收藏夹

        //消息详情类型
        val NOTICE_DETAIL_TYPE_ARTICLE_GIFT = "article_gift"//文章赠送礼物
        val NOTICE_DETAIL_TYPE_ALBUM_GIFT = "album_gift"//音集赠送礼物
        val NOTICE_DETAIL_TYPE_VIDEO_GIFT = "video_gift"//视频赠送礼物
    }

    /**
     * Set to true only when a load-more subscription starts, and cleared again on onNext or
     * onError, so it is true only while a next page is in flight.
     */
    var handlingPreLoad = false
    var requestIng = false
    /**
     * parseNoticeList compares this value with each parsed item's id. When they match, it records
     * that item's itemList index in fixedGroupPosition.
     */
    var fixedGroupId = 0 //需要定位的消息ID
    var fixedGroupPosition = 0 //需要定位的消息position

    //网络请求接口
    val api: NoticeAggregationApi by lazy {
        NoticeAggregationApi()
    }
    val worksCommentApi: WorksCommentApi by lazy {
        MPApplication.getInstance().appComponent().api().a(WorksCommentApi::class.java)
    }

    //消息列表页获取数据
    var noticeCategory: String = ""
    var curInteractType: String = ""//当前消息类型筛选
    /**
     * Replaced by every parsed response, or by an empty object when the response has none. It is
     * sent back unchanged as the cursor of the next load-more request.
     */
    var cursor = JSONObject()//用于分页请求
    /**
     * Holds card objects plus, once the end is reached, a single trailing Int 0. Code that reads
     * cards must skip that entry.
     */
    var itemList = ArrayList<Any>()
    var sourcePath:String=""
    //进度条
    val progressUtils = ProgressUtils()

    /**
     * Holds the ids already tracked by itemExposure, so each notice is reported at most once for
     * the lifetime of this model.
     */
    var exposureTrackCacheData = JSONArray()

    override fun load() {
        super.load()
    }

    override fun onUnload() {
        super.onUnload()
    }

    fun loadNoticeAggregationByInteract(loadMore: Boolean) {
        val curUser = bct.a()
        // When curUser.z() is true, nothing is requested and both flags are reset.
        if (curUser.z()) {
            requestIng = false
            handlingPreLoad = false
            a("notice_v2:list:load:no:need")
            return
        }
        // For load-more, a cursor whose last_id reads as 0 means the previous page ended the list,
        // so no request is sent.
        if (loadMore && cursor.c("last_id", true) == 0) {
            a("notice_v2:list:load:no:need")
            return
        }

        val requestParam = JSONObject()
        if (!TextUtils.isEmpty(curInteractType)) {
            requestParam["interact_type"] = curInteractType
        }
        // A refresh sends an empty cursor, so paging restarts from the top instead of continuing
        // from the stored cursor.
        requestParam["cursor"] = if (loadMore) cursor else JSONObject()
        requestParam["category"] = noticeCategory
        api.f(requestParam)
            .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Parsing runs in doOnNext after observeOn, before ApiResultTransformer.
                // itemList and cursor are therefore already replaced when onNext runs.
                parseNoticeList(it, loadMore)

            }
            .compose(ApiResultTransformer(false))
            .subscribe(object : Observer<JSONObject> {
                override fun onError(throwable: Throwable) {
                    handlingPreLoad = false
                    if (throwable is MPApiThrowable) {
                        a(
                            "notice_v2:list:load:error",
                            throwable.errorCode
                        )
                    }
                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    if (loadMore) {
                        handlingPreLoad = true
                    }
                }

                override fun onNext(t: JSONObject) {
                    handlingPreLoad = false
                    // lastId is null when data or its cursor is missing. Since null != 0 is true,
                    // such a response counts as not the last page.
                    val lastId =
                        t.getJSONObject("data")?.a("cursor", true, null as JSONObject?)?.getIntValue("last_id")
                    if (loadMore) {
                        // Example: if the new page's cursor has last_id 0 and itemList ends with a
                        // card, 0 is appended and the nomore key is sent. If itemList already ends
                        // with the Int 0, no second 0 is added.
                        if (lastId != 0 || itemList[itemList.size - 1] is Int) {
                            //不是最后一条
                            a("notice_v2:list:load:success", loadMore)
                        } else {
                            //到达列表的最后一条，展示底部加载更多的内容
                            itemList.add(0)
                            a("notice_v2:list:load:nomore")
                        }
                    } else {
                        // An empty first page sends the nodata key and gets no end marker.
                        if (itemList.isEmpty()) {
                            a("notice_v2:list:load:nodata")
                        } else {
                            if (lastId != 0 || itemList[itemList.size - 1] is Int) {
                                //不是最后一条
                                a("notice_v2:list:load:success", loadMore)
                            } else {
                                //到达列表的最后一条，展示底部加载更多的内容
                                itemList.add(0)
                                a("notice_v2:list:load:nomore")
                            }
                        }
                    }
                }

            })
    }

    private fun parseNoticeList(response: JSONObject?, loadMore: Boolean) {
        // A refresh clears both the list and the cursor before parsing, while load-more appends to
        // the existing list.
        if (!loadMore) itemList.clear()
        if (!loadMore) cursor = JSONObject()
        response?.let {
            cursor = it.getJSONObject("data")?.a("cursor", true, null as JSONObject?) ?: JSONObject()
            val list = it.getJSONObject("data")?.a("list", true, null as JSONArray?) ?: JSONArray()
            // Only an unfiltered first page is cached. A filtered result or a later page would
            // otherwise overwrite the cache that loadCacheData reads.
            if (!loadMore && TextUtils.isEmpty(curInteractType)) {
                GlobalKvStore.a(
                    "${bct.a().i()}_notice_aggregation_cachedata",
                    it.toJSONString()
                )
            }
            for (index in 0 until list.size) {
                // Entries that are not JSON objects are skipped without changing itemList.
                val notice = list[index] as? JSONObject
                notice?.let { item ->
                    val style = item.a("style", true)
                    val id = item.getIntValue("id")
                    val position = itemList.size
                    // A style outside the six card styles adds nothing to itemList, and then the id
                    // is not taken as the fixed position.
                    when (style) {
                        NOTICE_CARD_STYLE_TEXT -> {
                            itemList.add(NoticeTextCard(id, item))
                        }
                        NOTICE_CARD_STYLE_TEXT_WITH_COVER -> {
                            itemList.add(NoticeTextWithCoverCard(id, item))
                        }
                        NOTICE_CARD_STYLE_TEXT_WITH_COMMENT -> {
                            itemList.add(NoticeTextWithCommentCard(id, item))
                        }
                        NOTICE_CARD_STYLE_REPLY_COMMENT -> {
                            itemList.add(NoticeReplyCommentCard(id, item))
                        }
                        NOTICE_CARD_STYLE_COMMENT -> {
                            itemList.add(NoticeCommentCard(id, item))
                        }
                        NOTICE_CARD_STYLE_COLLECTION -> {
                            itemList.add(NoticeCollectionCard(id, item))
                        }
                    }
                    // Example: with 20 items already listed, a page-two entry of style text whose
                    // id equals fixedGroupId gives position 20, and itemList grows to 21, so
                    // fixedGroupPosition becomes 20.
                    if (fixedGroupId == id && itemList.size > position) {
                        // The position is the item's index in itemList, counting earlier pages.
                        fixedGroupPosition = position
                    }
                }
            }
        }
    }

    fun noticeItemCommentLike(
        commentId: Int,
        maskId: String,
        worksType: Int,
        onSucceed: () -> Unit,
        onError: () -> Unit
    ) {
        // Article comments use the article endpoints, which take maskId as article_id. Every other
        // works type sends mask_id together with works_type.
        if (worksType == WorksType.Article.value()) {
            articleCommentLike(commentId, maskId, onSucceed, onError)
        } else {
            worksCommentLike(commentId, maskId, worksType, onSucceed, onError)
        }
    }

    fun noticeItemCommentUnLike(
        commentId: Int,
        maskId: String,
        worksType: Int,
        onSucceed: () -> Unit,
        onError: () -> Unit
    ) {
        if (worksType == WorksType.Article.value()) {
            articleCommentUnLike(commentId, maskId, onSucceed, onError)
        } else {
            worksCommentUnLike(commentId, maskId, worksType, onSucceed, onError)
        }
    }

    private fun articleCommentLike(
        commentId: Int,
        articleId: String,
        onSucceed: () -> Unit,
        onError: () -> Unit
    ) {
        val p: HashMap<String, Any> = HashMap()
        p.put("article_id", articleId)
        p.put("comment_id", commentId)
        p["__path__"] = sourcePath
        // No subscribeOn is set here. Only the delivery of the result is moved to the main thread
        // before ApiResultTransformer runs.
        worksCommentApi.a(p)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(false))
            .subscribe(CollectionClickListener(onSucceed, onError))
    }

    private fun articleCommentUnLike(
        commentId: Int,
        articleId: String,
        onSucceed: () -> Unit,
        onError: () -> Unit
    ) {
        val p: HashMap<String, Any> = HashMap()
        p.put("article_id", articleId)
        p.put("comment_id", commentId)
        p["__path__"] = sourcePath
        worksCommentApi.b(p)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(false))
            .subscribe(PayloadClickListener(onSucceed, onError))
    }

    private fun worksCommentLike(
        commentId: Int,
        maskId: String,
        type: Int,
        onSucceed: () -> Unit,
        onError: () -> Unit
    ) {
        // Same request body as worksCommentUnLike. Only the endpoint (g here, h there) and the
        // listener differ.
        worksCommentApi.g(JSONObject().apply {
            this["__path__"] = sourcePath
            this["comment_id"] = commentId
            this["mask_id"] = maskId
            this["works_type"] = type
        }).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(false))
            .subscribe(WorksCommentLikeListener(onSucceed, onError))
    }

    private fun worksCommentUnLike(
        commentId: Int,
        maskId: String,
        type: Int,
        onSucceed: () -> Unit,
        onError: () -> Unit
    ) {
        worksCommentApi.h(JSONObject().apply {
            this["__path__"] = sourcePath
            this["comment_id"] = commentId
            this["mask_id"] = maskId
            this["works_type"] = type
        }).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(false))
            .subscribe(WorksCommentUnLikeListener(onSucceed, onError))
    }

    //互动消息回复
    fun doAddComment(
        jsonViewData: JSONObject,
        content: String,
        isForwardChecked: Boolean,
        isReviewChecked: Boolean,
        onCompleted: (JSONObject?.() -> Unit)? = null
    ) {
        // fastjson's getIntValue returns 0 for a missing id, and 0 leaves reply_comment_id out, so
        // the request is sent as a top-level comment.
        val replyCommentId = jsonViewData.getIntValue("id")
        worksCommentApi.d(JSONObject().apply {
            this["__path__"] = sourcePath
            this["mask_id"] = jsonViewData.getString("mask_id")
            this["works_type"] = jsonViewData.getIntValue("works_type")
            this["content"] = content
            this["is_forward"] = if (isForwardChecked) 1 else 0
            // scene is 2 when the review box is checked, otherwise 1. is_forward is sent as 1 or 0
            // in the same way.
            this["scene"] = if (isReviewChecked) 2 else 1
            if(replyCommentId!=0){
                this["reply_comment_id"] = replyCommentId
            }
        }).safeSubscribe(object : ActionHandler(this@NoticeAggregationModel) {
            override fun onSuccess(t: JSONObject) {
                super.onSuccess(t)
                onCompleted?.invoke(t)
            }

            override fun onFailure(code: Int) {
                super.onFailure(code)
                onCompleted?.invoke(null)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                onCompleted?.invoke(null)
            }
        })
    }




    //消息列表页内删除或更新数据
    fun noticeDeleteAndUpdate(noticeId: Int) {
       // Only the server record is changed here; itemList is untouched, and noticeMsgDelete
       // removes local entries. Errors are ignored, and a successful response only triggers
       // notifyNoticeCenterUpdate.
       val apiHandler = api
            .h(JSONObject().apply {
                this["id"] = noticeId
                if(!TextUtils.isEmpty(curInteractType)){
                    this["interact_type"] = curInteractType
                }
            })
        apiHandler
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(false))
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(p: JSONObject) {
                    notifyNoticeCenterUpdate()
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }


    /**
     * 从列表中移除指定消息
     *
     * @param noticeId
     */
    fun noticeMsgDelete(noticeId: Int) {
        val size = itemList.size
        // Each card's b is compared with noticeId. The trailing Int 0 maps to null and never
        // matches. Only the first matching entry is removed.
        val deleteIndex = (0 until size).indexOfFirst {
            val item = itemList[it]
            val itemCode = when (item) {
                is NoticeTextCard -> {
                    item.b
                }
                is NoticeTextWithCommentCard -> {
                    item.b
                }
                is NoticeTextWithCoverCard -> {
                    item.b
                }
                is NoticeCommentCard -> {
                    item.b
                }
                is NoticeReplyCommentCard -> {
                    item.b
                }
                is NoticeCollectionCard -> {
                    item.b
                }
                else -> {
                    null
                }
            }
            noticeId == itemCode
        }
        if (deleteIndex != -1 && deleteIndex < itemList.size) {
            itemList.removeAt(deleteIndex)
            // The removed index is passed along with the key, so a list adapter could drop that
            // row without rebinding the others.
            a("notice_v2:list:remove:item", deleteIndex)
        }
    }

    /**
     * 通知消息中心更新
     */
    private fun notifyNoticeCenterUpdate() {
        // The event is posted on the default EventBus, and its receivers are not in this class.
        EventBus.getDefault().post(CodedBusEvent(1209))
    }

    /**
     * 标记可以定位到的点
     *
     * @param index
     */
    fun getFixedNotice(index: Int): Boolean {
        val size = itemList.size
        // Any in-range index returns true, including the trailing Int 0, which receives no flag.
        // Only the six card types get need_location set on their a object.
        if (size <= 0) {
            return false
        }
        if (index >= size) {
            return false
        }
        when (val item = itemList[index]) {
            is NoticeTextCard -> {
                item.a["need_location"] = true
            }
            is NoticeTextWithCommentCard -> {
                item.a["need_location"] = true
            }
            is NoticeTextWithCoverCard -> {
                item.a["need_location"] = true
            }
            is NoticeCommentCard -> {
                item.a["need_location"] = true
            }
            is NoticeReplyCommentCard -> {
                item.a["need_location"] = true
            }
            is NoticeCollectionCard -> {
                item.a["need_location"] = true
            }
            else -> {
            }
        }
        return true
    }

    /**
     * 加载本地缓存数据
     *
     */
    fun loadCacheData() {
        val curUser = bct.a()
        // Uses the same curUser.z() check as loadNoticeAggregationByInteract, so when it is true
        // nothing is read from the cache.
        if (!curUser.z()) {
            val cacheData = GlobalKvStore.b(
                "${bct.a().i()}_notice_aggregation_cachedata",
                ""
            )
            if (TextUtils.isEmpty(cacheData)) {
                a("notice_v2:list:load:first:show:loading")
                return
            }
            val json = JSON.parseObject(cacheData)
            if (json != null) {
                val cacheArray = json.getJSONObject("data")?.a("list", true, null as JSONArray?)
                // A cached page whose list is present but empty shows the loading key. A cache
                // whose list is missing (null) is still parsed, which leaves itemList empty and
                // sends the refresh key.
                if (cacheArray != null && cacheArray.isEmpty()) {
                    a("notice_v2:list:load:first:show:loading")
                } else {
                    // Parsing the cache as a refresh clears itemList and sets cursor from the
                    // cached response, so a later load-more continues from the cached page.
                    parseNoticeList(json, false)
                    a("notice_v2:list:load:first:show:refresh")
                }
            } else {
                a("notice_v2:list:load:first:show:loading")
            }

        }
    }

    fun fetchNewNoticeByNewIntent() {
        a("notice_v2:list:load:by:newintent")
    }

    /**
     * 列表消息曝光
     */
    fun exposureResult(position: Int) {
        // Out-of-range positions and the trailing Int 0 are ignored, because only the six card
        // types reach itemExposure.
        if (position < 0 || position >= itemList.size) {
            return
        }
        val item = itemList[position]
        when (item) {
            is NoticeTextCard -> {
                itemExposure(item.a)
            }
            is NoticeTextWithCommentCard -> {
                itemExposure(item.a)
            }
            is NoticeTextWithCoverCard -> {
                itemExposure(item.a)
            }
            is NoticeCommentCard -> {
                itemExposure(item.a)
            }
            is NoticeReplyCommentCard -> {
                itemExposure(item.a)
            }
            is NoticeCollectionCard -> {
                itemExposure(item.a)
            }
        }
    }

    private fun itemExposure(item: JSONObject) {
        // Deduplication uses the integer id. An item with no id reads as 0, so every such item
        // after the first goes untracked.
        if (!exposureTrackCacheData.contains(item.getIntValue("id"))) {
            exposureTrackCacheData.add(item.getIntValue("id"))
            val params = JSONObject()
            params["UM_Key_MessageUrl"] = item.a("uri", true)
            params["UM_Key_MessageType"] = item.a("type", true)
            params["UM_Key_MessageID"] = item.getIntValue("id")
            // Only collection-style cards add UM_Key_SourceTopic, taken from the nested collection
            // object's id. That value is null when the object is absent.
            if (item.a("style", true) == NOTICE_CARD_STYLE_COLLECTION) {
                params["UM_Key_SourceTopic"] =
                    item.a("collection", true, null as JSONObject?)?.getIntValue("id")
            }
            UmengTracker.track("UM_Event_MessageShow", params)
        }
    }

    /**
     * Adapts the two callbacks to an RxJava Observer: onSucceed runs for each onNext and onError
     * for an error, while subscribe and complete do nothing. The three classes below have the same
     * shape.
     */
    class CollectionClickListener(
        private val onSucceed: () -> Unit,
        private val onError: () -> Unit
    ) :
        Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: JSONObject) {
            onSucceed()
        }

        override fun onError(e: Throwable) {
            onError.invoke()
        }

        override fun onComplete() {}
    }


    class PayloadClickListener(
        private val onSucceed: () -> Unit,
        private val onError: () -> Unit
    ) : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: JSONObject) {
            onSucceed()
        }

        override fun onError(e: Throwable) {
            onError.invoke()
        }

        override fun onComplete() {}
    }


    class WorksCommentLikeListener(
        private val onSucceed: () -> Unit,
        private val onError: () -> Unit
    ) : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: JSONObject) {
            onSucceed()
        }

        override fun onError(e: Throwable) {
            onError.invoke()
        }

        override fun onComplete() {}
    }


    class WorksCommentUnLikeListener(
        private val onSucceed: () -> Unit,
        private val onError: () -> Unit
    ) : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: JSONObject) {
            onSucceed()
        }

        override fun onError(e: Throwable) {
            onError.invoke()
        }

        override fun onComplete() {}
    }
}
