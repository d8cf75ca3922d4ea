/*
 * Backs one news detail screen: it builds the article and share URLs from detailInfo, loads
 * article details, related items and comment pages, sends likes, comments and deletions, and posts
 * analytics reports. Each request goes through a service interface looked up per call and is
 * subscribed with an ActionHandler. On return, the handler changes the model's shared fields
 * (itemList, scrollHeight, counts, paging cursors) and then sends a string key to observers.
 * getDetailRecommendInfo calls getDetailComments in every outcome, so related rows are in itemList
 * before the comment title. Several getters cache their first non-empty value in a private field,
 * so later edits to detailInfo do not show through them.
 */
package com.eltator.ivwen.home.news.detail

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.news.detail.binder.DetailCommentItem
import com.eltator.ivwen.home.news.detail.binder.DetailRecommendItem
import com.eltator.ivwen.home.news.detail.binder.DetailTipItem
import com.eltator.ivwen.home.news.detail.binder.DetailTitleItem
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentCountEvent
import com.eltator.ivwen.share.Data.MPShareData
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.WorksCommentApi
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import org.greenrobot.eventbus.EventBus
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

/**
 * View model for one news detail page. itemList holds the rows below the article in this order: an
 * optional recommendation title and its items, then the comment title, the comment items and at
 * most one tip row. Results are reported back through NotifyingViewModel.a with "home:news:..." keys.
 */
class NewsDetailModel: RxViewModel() {
    var isFinish = false
    var hasPraised = false //是否点赞了
    var praisedCount = 0 //点赞数
    var commentCount = 0 // 评论数

    var commentStartIndex = 0 // 评论开始Index

    var readHeight = 0 //已阅读高度
    var webContentHeight = 0 //文章总高度

    /**
     * Grows by ViewMetrics.a(58) for the recommendation title and for each tip row, and by ViewMetrics.a(96) for
     * each recommendation or comment row. It is only ever added to and never reset.
     */
    var scrollHeight = 0 //推荐和评论条目的累计高度
    var isSetTitle = false //标记显示标题

    /**
     * Rewritten on each getUrl call from the GlobalKvStore entry "article_text_size", with 0
     * passed alongside the key, and appended to the URL as font_scale.
     */
    private var _textSizeLocal = 0

    /**
     * getDetailComments sets this to the index of the comment title row when a page has comments.
     * For example, a related title plus three items is four rows, so the comment title becomes
     * index 4 and the value is 4. It keeps its last value when a page is empty.
     */
    var lastItemIndex = 1 //评论开始前最后一条的位置

    /**
     * Comment rows remember their insertion index in __position__, and doPraiseComment indexes
     * this list with it. Inserting or removing rows ahead of a comment therefore leaves that
     * stored index pointing at a different row.
     */
    var itemList: ArrayList<Any> = arrayListOf<Any>()

    /**
     * Article JSON that the getters read from. loadNewsDetail may swap it for a merged copy and
     * always writes works_type into it; getMPShareData writes type into it.
     */
    var detailInfo = JSONObject()

    private var _coverImageList = JSONArray()
    /**
     * Cache for getCoverImageFirst; while it is "", every call looks the image up again.
     */
    private var coverImage = ""
    private var url = ""
    private var title = ""
    private var source = ""
    /**
     * Set only by loadNewsDetail, so getAbstract and the share data carry "" until that request
     * succeeds with a non-empty data object.
     */
    private var abstractText = ""
    private var shareUrl = ""
    private var groupId = ""
    private var maskId = ""
    /**
     * Sent as a JSON string under __path__ in every comment request, handed to each
     * DetailRecommendItem, and merged wholesale into the stay action in exposurePagePause.
     */
    var pathData = JSONObject()
    /**
     * Paging cursor from the last comment response. getDetailComments clears it before its
     * request, and commentLoadMore sends it back to get the following page.
     */
    private var nextList = ""
    /**
     * Cleared and sent empty with each first-page request, then stored from that request's
     * response; commentLoadMore neither sends nor updates it.
     */
    private var nextReviews = ""

    /**
     * Looks the service up through the application component on every call, so no instance is kept
     * on the model; getWorksCommentService below works the same way.
     */
    fun getHomeService(): axz{
        return MPApplication.getInstance().appComponent().api().a(axz::class.java)
    }

    fun getWorksCommentService(): WorksCommentApi{
        return MPApplication.getInstance().appComponent().api().a(WorksCommentApi::class.java)
    }

    /**
     * Builds the web view URL from article_url. hide_relate_news=1 and hide_comments=1 are added
     * only when those names occur nowhere in the string, then font_scale is always added from the
     * stored text size. For "x?a=1" and size 2 the result is
     * "x?a=1&hide_relate_news=1&hide_comments=1&font_scale=2". Parameters are joined with "&"
     * only, so no "?" is inserted for a URL without a query part. Each call rebuilds url and
     * rereads the size, so a changed size shows on the next call.
     */
    fun getUrl():String{
        if (!detailInfo.isEmpty() && detailInfo.containsKey("article_url")){
            url = SafeJsonGetters.a(detailInfo, "article_url", true)
            if (!url.contains("hide_relate_news")){
                url = "$url&hide_relate_news=1"
            }
            if (!url.contains("hide_comments")){
                url = "$url&hide_comments=1"
            }
            _textSizeLocal = GlobalKvStore.a.b("article_text_size", 0)
            url = "$url&font_scale=$_textSizeLocal"
            return url
        }
        // Used when detailInfo is empty or has no article_url; this path sets neither url nor
        // _textSizeLocal and adds no font_scale.
        return "http://open.toutiao.com/a6898875526392447492/?utm_campaign=open&utm_medium=webview&utm_source=example_api&req_id=202012312020020101980601951A1898F3&dt=iphone5s&a_t=YOUR_ACCESS_TOKEN&gy=YOUR_GY_TOKEN&crypt=7113&label=click_open_common_channel&item_id=6898875526392447492&hide_comments=1&hide_relate_news=1"
    }

    /**
     * Caches the first non-empty result. The article_url key must be present, and then the
     * share_url value is taken. An empty result is not cached, so the lookup repeats on the next
     * call.
     */
    fun getShareUrl(): String {
        if (shareUrl.isNotEmpty()) {
            return shareUrl
        }
        if (!detailInfo.isEmpty() && detailInfo.containsKey("article_url")){
            shareUrl = SafeJsonGetters.a(detailInfo, "share_url", true)
            return shareUrl
        }
        return ""
    }

    /**
     * Once title is non-empty, later changes to detailInfo are ignored; loadNewsDetail overwrites
     * this cache with the server title.
     */
    fun getTitle(): String{
        if (title.isNotEmpty()){
            return title
        }
        title = SafeJsonGetters.a(detailInfo, "title", true, "测试")
        return title
    }

    /**
     * Cached the same way as getTitle, so only the first non-empty source is kept.
     */
    fun getSource(): String{
        if (source.isNotEmpty()){
            return source
        }
        source = SafeJsonGetters.a(detailInfo, "source", true, "")
        return source
    }

    fun getAbstract(): String{
        return abstractText
    }

    /**
     * Cached after the first non-empty value. It is used as group_id in the recommendation, detail
     * and stay requests, and doPraise sends it under the mask_id key.
     */
    fun getGroupId(): String{
        if (groupId.isNotEmpty()){
            return groupId
        }
        groupId = SafeJsonGetters.a(detailInfo, "group_id", true)
        return groupId
    }

    /**
     * Cached like getGroupId and sent with every comment request. sendNewsListCommentNum reads the
     * maskId field directly, so it posts "" unless this getter has already run and found a
     * non-empty value.
     */
    fun getMaskId(): String{
        if (maskId.isNotEmpty()){
            return maskId
        }
        maskId = SafeJsonGetters.a(detailInfo, "mask_id", true)
        return maskId
    }

    /**
     * type = 11 is written into detailInfo itself before it is passed on, so the change stays on
     * the model after sharing. The title is read from detailInfo rather than from the cached
     * title, while the cover and link come from their caching getters.
     */
    fun getMPShareData(medium: String): MPShareData{
        detailInfo["type"] = 11
        return MPShareData(SafeJsonGetters.a(detailInfo, "title", true, ""), abstractText, getCoverImageFirst(), getShareUrl(), detailInfo, "link", medium)
    }

    /**
     * Prefers the url of the first cover_image_list entry; if that entry is not a JSONObject,
     * coverImage stays as it was. Only an empty list falls back to the image key. A non-empty
     * result is cached for later calls.
     */
    fun getCoverImageFirst():String{
        if (coverImage.isNotEmpty()){
            return coverImage
        }
        _coverImageList = detailInfo.getJSONArray("cover_image_list", true)
        if (!_coverImageList.isEmpty()){
            when(val first = _coverImageList[0]){
                is JSONObject -> coverImage = SafeJsonGetters.a(first, "url", true)
            }
        } else {
            coverImage = SafeJsonGetters.a(detailInfo, "image", true)
        }
        return coverImage
    }

    /**
     * Requests related items with size 3 plus the article's group_id and item_id. On success,
     * failure and error alike it then starts getDetailComments, so the comment section always
     * follows the related rows in itemList.
     */
    fun getDetailRecommendInfo(){
        val homeService = getHomeService()
        val params = JSONObject().apply {
            this["size"] = 3
            this["group_id"] = getGroupId()
            this["item_id"] = SafeJsonGetters.a(detailInfo, "item_id", true)
        }
        val api = homeService.aD(params)
        api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
            override fun onSuccess(result: JSONObject) {
                val tempResult = arrayListOf<Any>()
                val jRecommendInfo = result.getJSONObject("data")
                if (!jRecommendInfo.isEmpty()){
                    val jRecommendResult = jRecommendInfo.getJSONArray("list");
                    if (jRecommendResult != null) {
                        // idx counts every entry of the response list, including skipped
                        // non-object ones, and the last-item flag compares against the full list
                        // size. Both therefore refer to positions in the response rather than to
                        // rows actually added.
                        for ((idx, jRecommendItem) in jRecommendResult.withIndex()) {
                            if (jRecommendItem != null && jRecommendItem is JSONObject) {
                                tempResult.add(
                                    DetailRecommendItem(
                                        jRecommendItem,
                                        idx,
                                        pathData,
                                        idx == jRecommendResult.size - 1
                                    )
                                )
                            }
                        }
                    }
                }
                // With three recommendations, scrollHeight grows by ViewMetrics.a(58) + 3 * ViewMetrics.a(96).
                // With none, no title row is added.
                if (tempResult.isNotEmpty()){
                    scrollHeight += ViewMetrics.a(58)
                    itemList.add(DetailTitleItem("相关推荐"))
                    itemList.addAll(tempResult)
                    scrollHeight += tempResult.size * ViewMetrics.a(96)
                }
                // Comments are requested before observers hear related:success, and the base
                // handler's onSuccess runs last.
                getDetailComments()
                NotifyingViewModel.a(this@NewsDetailModel, "home:news:related:success")
                super.onSuccess(result)
            }

            override fun onFailure(errno: Int) {
                super.onFailure(errno)
                getDetailComments()
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                getDetailComments()
            }
        })
    }

    /**
     * Rebuilds the comment section from the first page. It clears both cursors; on success it
     * drops every comment title, comment and tip row, then appends a new title carrying
     * commentCount and praisedCount, the page's comments and, when list_has_more is false, one
     * closing tip. Related rows are kept. With data present, observers get commentList, then
     * nomore or reset:nomore, then commentList again.
     */
    fun getDetailComments(){
        nextList = ""
        nextReviews = ""
        val commentService = getWorksCommentService()
        val params = JSONObject().apply {
            this["__path__"] = pathData.toJSONString()
            this["mask_id"] = getMaskId()
            this["works_type"] = 50
            this["scene"] = 1
            this["next_list"] = nextList
            this["next_reviews"] = nextReviews
        }
        val api = commentService.e(params)
        api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val removeContainer = arrayListOf<Any>()
                for (detailItem in itemList) {
                    if (detailItem is DetailTitleItem && detailItem.isCommentTitle()) {
                        removeContainer.add(detailItem)
                    } else if (detailItem is DetailCommentItem || detailItem is DetailTipItem) {
                        removeContainer.add(detailItem)
                    }
                }
                // Removal uses a separate list because changing itemList while a for loop iterates
                // over it would throw ConcurrentModificationException.
                itemList.removeAll(removeContainer)
                // The counts are whatever loadNewsDetail or later comment edits left, and 0 if no
                // detail load has finished.
                itemList.add(DetailTitleItem("精彩评论", commentCount, praisedCount))
                if (result.containsKey("data")) {
                    val commentResult = result.getJSONObject("data", true)
                    val listHasMore = SafeJsonGetters.a(commentResult, "list_has_more", true, true)
                    nextList = SafeJsonGetters.a(commentResult, "next_list", true)
                    nextReviews = SafeJsonGetters.a(commentResult, "next_reviews", true)
                    val listResult = commentResult.getJSONArray("list", true)
                    if (listResult.size > 0) {
                        lastItemIndex = itemList.size - 1
                        for (commentItem in listResult){
                            if (commentItem is JSONObject){
                                // This is the index the row is about to take: with five rows
                                // present, the first comment stores 5 and the next stores 6.
                                // doPraiseComment reads it back to index itemList.
                                commentItem["__position__"] = itemList.size
                                itemList.add(DetailCommentItem(commentItem))
                                scrollHeight += ViewMetrics.a(96)
                            }
                        }
                    }
                    NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList")
                    // When there is no further page, the tip depends on this page: if it had
                    // comments the end-of-list tip is shown, and an empty page gets the prompt to
                    // write one.
                    if (!listHasMore){
                        scrollHeight += ViewMetrics.a(58)
                        if (listResult.isNotEmpty()){
                            itemList.add(DetailTipItem("没有更多评论了"))
                        } else {
                            itemList.add(DetailTipItem("暂无评论，点击讲两句"))
                        }
                        NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList:nomore")
                    } else {
                        NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList:reset:nomore")
                    }
                }
                NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList")
            }

            // No comment title is added here and old comment rows are not removed, so the tip is
            // appended after whatever rows are already in the list.
            override fun onFailure(errno: Int) {
                super.onFailure(errno)
                scrollHeight+=ViewMetrics.a(58)
                itemList.add(DetailTipItem("暂无评论，点击讲两句"))
                NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList:error")
            }

            // Makes the same list change and sends the same notice as onFailure, but does not call
            // the base onError.
            override fun onError(error: Throwable) {
                scrollHeight+=ViewMetrics.a(58)
                itemList.add(DetailTipItem("暂无评论，点击讲两句"))
                NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList:error")
            }
        })
    }

    /**
     * Fetches the page after nextList and appends its comments after the current rows without
     * clearing anything. Each comment adds ViewMetrics.a(96) to scrollHeight and the end tip adds
     * ViewMetrics.a(58), matching the first-page path. A response without data is reported as an
     * error.
     */
    fun commentLoadMore(){
        val commentService = getWorksCommentService()
        val params = JSONObject().apply {
            this["__path__"] = pathData.toJSONString()
            this["mask_id"] = getMaskId()
            this["works_type"] = 50
            this["scene"] = 1
            this["next_list"] = nextList
        }
        val api = commentService.e(params)
        api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                if (result.containsKey("data")) {
                    val commentResult = result.getJSONObject("data", true)
                    // The cursor is replaced before the list is processed, so each successful call
                    // moves it forward once.
                    nextList = SafeJsonGetters.a(commentResult, "next_list", true)
                    val listHasMore = SafeJsonGetters.a(commentResult, "list_has_more", true, true)
                    val listResult = commentResult.getJSONArray("list", true)
                    if (listResult.size > 0) {
                        for (commentItem in listResult){
                            if (commentItem is JSONObject){
                                commentItem["__position__"] = itemList.size
                                itemList.add(DetailCommentItem(commentItem))
                                scrollHeight += ViewMetrics.a(96)
                            }
                        }
                    }
                    NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList")
                    if (!listHasMore){
                        scrollHeight += ViewMetrics.a(58)
                        itemList.add(DetailTipItem("没有更多评论了"))
                        NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList:nomore")
                    }
                } else {
                    NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList:error")
                }
            }

            override fun onFailure(errno: Int) {
                super.onFailure(errno)
                NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList:error")
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                NotifyingViewModel.a(this@NewsDetailModel, "home:news:event:commentList:error")
            }
        })
    }

    /**
     * Loads article details for the current URL and group id. With a non-empty data object it
     * stores the abstract, title, like state and counts. When detailInfo has no non-empty
     * cover_image_list, it also replaces detailInfo with a merge of detailInfo and the response.
     * works_type is written and info:success is sent even when data is empty.
     */
    fun loadNewsDetail(){
        val homeService = getHomeService()
        val params = JSONObject().apply {
            this["url"] = getUrl()
            this["group_id"] = getGroupId()
        }
        val api = homeService.aE(params)
        api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
            override fun onSuccess(result: JSONObject) {
                val dataInfo = result.getJSONObject("data")
                if (!dataInfo.isEmpty()){
                    abstractText = SafeJsonGetters.a(dataInfo, "abstract", true)
                    // Overwrites the cached title, so getTitle returns the server value from now
                    // on. If that value is "", getTitle reads detailInfo again.
                    title = SafeJsonGetters.a(dataInfo, "title", true)
                    hasPraised = SafeJsonGetters.a(dataInfo, "has_praised", true, false)
                    praisedCount = SafeJsonGetters.b(dataInfo, "praised_count", true, 0)
                    commentCount = SafeJsonGetters.b(dataInfo, "comment_count", true ,0)
                    // A missing or empty tag in the response is filled from detailInfo first, so
                    // the merge below keeps the existing tag instead of blanking it.
                    if (!dataInfo.containsKey("tag") || (dataInfo.containsKey("tag") && SafeJsonGetters.a(dataInfo, "tag", true).isEmpty())){
                        dataInfo["tag"] = SafeJsonGetters.a(detailInfo, "tag", true);
                    }
                    val coverImageList = if (detailInfo.containsKey("cover_image_list")) detailInfo.getJSONArray("cover_image_list") else null
                    if ((coverImageList?.size ?: 0) <= 0){
                        // Map + map keeps every key and lets dataInfo win on shared keys:
                        // {title:A, tag:t} + {title:B} gives {title:B, tag:t}. detailInfo then
                        // refers to a new object; when detailInfo already has cover images, this
                        // merge is skipped entirely.
                        detailInfo = JSONObject(detailInfo.innerMap + dataInfo.innerMap)
                    }
                    if (!dataInfo.containsKey("tag") || (dataInfo.containsKey("tag") && SafeJsonGetters.a(dataInfo, "tag", true).isEmpty())){
                        dataInfo["tag"] = SafeJsonGetters.a(dataInfo, "tag", true);
                    }
                }
                // Written into whichever object detailInfo now refers to, merged or not.
                detailInfo["works_type"] = WorksType.News.value()
                NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:success")
                super.onSuccess(result)
            }

            override fun onFailure(errno: Int) {
                NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:failure")
                super.onFailure(errno)
            }

            override fun onError(error: Throwable) {
                NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:failure")
                super.onError(error)
            }
        })
    }

    /**
     * Toggles the article like optimistically: hasPraised and praisedCount change before the
     * request, and a code other than 1000, a failure or an error flips them back. With 12 likes
     * and not yet liked, the count reads 13 at once and returns to 12 if the call fails. Observers
     * get praise:success or praise:failure.
     */
    fun doPraise(){
        if (hasPraised){
            hasPraised = false
            praisedCount--
            val homeService = getHomeService()
            val params = JSONObject().apply {
                this["mask_id"] = getGroupId()
                this["works_type"] = 50
            }
            // Unliking calls O and liking calls N on the service; both send getGroupId() under
            // mask_id with works_type 50.
            val api = homeService.O(params)
            api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    // Only a code of exactly 1000 keeps the optimistic state; every other code
                    // rolls it back.
                    if (SafeJsonGetters.c(result, "code", true) == 1000){
                        NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:praise:success")
                    } else {
                        hasPraised = true
                        praisedCount++
                        NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:praise:failure")
                    }
                }

                override fun onFailure(errno: Int) {
                    super.onFailure(errno)
                    hasPraised = true
                    praisedCount++
                    NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:praise:failure")
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    hasPraised = true
                    praisedCount++
                    NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:praise:failure")
                }
            })
        } else {
            hasPraised = true
            praisedCount++
            val homeService = getHomeService()
            val params = JSONObject().apply {
                this["mask_id"] = getGroupId()
                this["works_type"] = 50
            }
            val api = homeService.N(params)
            api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    if (SafeJsonGetters.c(result, "code", true) == 1000){
                        NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:praise:success")
                    } else {
                        hasPraised = false
                        praisedCount--
                        NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:praise:failure")
                    }
                }

                override fun onFailure(errno: Int) {
                    super.onFailure(errno)
                    hasPraised = false
                    praisedCount--
                    NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:praise:failure")
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    hasPraised = false
                    praisedCount--
                    NotifyingViewModel.a(this@NewsDetailModel, "home:news:info:praise:failure")
                }
            })
        }
    }

    /**
     * Sends two reports for a stay: a UmengTracker event with the duration, read rate and article
     * fields, and a stay action posted through aF.
     */
    fun exposurePagePause(duration: Long){
        val decimalFormat = DecimalFormat("0.##").apply {
            roundingMode = RoundingMode.CEILING
        }
        // Whole-percent read rate, truncated: 450 of 1000 pixels gives 45, and 95 or more becomes
        // 100. With webContentHeight 0 the division gives Infinity, which becomes rate 100. When
        // readHeight is also 0 it gives NaN instead, which toInt turns into 0.
        val progress = (readHeight.toDouble() / webContentHeight * 100).toInt()
        val rate = if (progress >= 95) 100 else progress
        // Seconds to one decimal with a dot as the separator: 12345 ms becomes "12.3".
        val durationText = String.format(Locale.SIMPLIFIED_CHINESE, "%.1f", duration.toFloat() / 1000.0)
        val logEventMap = mapOf<String, Any>(
            "UM_Key_Duration" to durationText,
            "UM_Key_Rate" to rate,
            "UM_Key_ContentName" to getTitle(),
            "UM_Key_ContentID" to getGroupId(),
            "UM_Key_ContentSource" to getSource(),
            "UM_Key_ContentCategoryId" to SafeJsonGetters.a(detailInfo, "tag", true),
            "UM_Key_ContentTip" to SafeJsonGetters.a(detailInfo, "tip", true, "")
        )
        UmengTracker.track("UM_Event_TopNewsContentDetail", logEventMap)
        val jActionArray = JSONArray()
        val jAction = JSONObject().apply {
            this["action"] = "stay"
            // category comes from detailInfo, with pathData's __category__ given to
            // SafeJsonGetters.a as the alternative value.
            this["category"] = SafeJsonGetters.a(detailInfo, "category", true, SafeJsonGetters.a(pathData, "__category__", true))
            this["group_id"] = getGroupId()
            this["stay_time"] = duration
            this["from_gid"] = SafeJsonGetters.a(detailInfo, "from_gid", true)
            // Seconds since the epoch, truncated to Int.
            this["event_time"] = (System.currentTimeMillis() / 1000.0).toInt()
            // putAll runs last, so a pathData key with the same name replaces any field set above.
            this.putAll(pathData)
        }
        jActionArray.add(jAction)
        val params = SafeJsonGetters.a("data" to jActionArray)
        // Both callbacks are empty, so the result and any error are dropped and this request
        // bypasses ActionHandler.
        getHomeService()
                .aF(params)
                .subscribe (
                        { }, { }
                )

    }

    /**
     * Share analytics only: childItem is reported as the share medium and no request is made.
     */
    fun exposureShare(childItem:String){
        val logEventMap = mapOf<String, Any>(
            "UM_Key_ContentName" to getTitle(),
            "UM_Key_ContentID" to getGroupId(),
            "UM_Key_ContentSource" to getSource(),
            "UM_Key_ShareMedia" to childItem,
            "UM_Key_ContentCategoryId" to SafeJsonGetters.a(detailInfo, "tag", true),
            "UM_Key_ContentTip" to SafeJsonGetters.a(detailInfo, "tip", true, "")
        )
        UmengTracker.track("UM_Event_TopNewsContentShare", logEventMap)
    }

    /**
     * The label is chosen from hasPraised before any toggle, and true means the user is
     * cancelling. Calling this after doPraise has flipped hasPraised reports the opposite action.
     */
    fun exposurePraise(){
        val action = if (hasPraised) "取消点赞" else "已点赞"
        val logEventMap = mapOf<String, Any>(
            "UM_Key_IsLike" to action,
            "UM_Key_ContentName" to getTitle(),
            "UM_Key_ContentID"  to getGroupId(),
            "UM_Key_ContentSource" to getSource(),
            "UM_Key_ContentCategoryId" to SafeJsonGetters.a(detailInfo, "tag", true),
            "UM_Key_ContentTip" to SafeJsonGetters.a(detailInfo, "tip", true, "")
        )
        UmengTracker.track("UM_Event_TopNewsContentLike", logEventMap)
    }

    /**
     * Deletes a comment or reply by its id on the server. Only a code of 1000 goes on to
     * removeComment, which adjusts counts and calls onCompleted. Every other outcome calls
     * onCompleted with an empty object, position -1 and needUpdate false; without a callback the
     * failure is silent.
     */
    fun doRemoveComment(jsonViewData: JSONObject, onCompleted:((jsonViewData: JSONObject, position: Int, needUpdate: Boolean)-> Unit)? = null){
        val commentService = getWorksCommentService()
        val params = JSONObject().apply {
            this["__path__"] = pathData.toJSONString()
            this["mask_id"] = getMaskId()
            this["works_type"] = 50
            this["comment_id"] = jsonViewData.getLongValue("id")
        }
        val api = commentService.i(params)
        api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                if (SafeJsonGetters.c(result, "code", true) == 1000){
                    removeComment(jsonViewData.getLongValue("id"), jsonViewData, onCompleted)
                } else {
                    onCompleted?.invoke(JSONObject(), -1, false)
                }
            }

            override fun onFailure(errno: Int) {
                super.onFailure(errno)
                onCompleted?.invoke(JSONObject(), -1, false)
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                onCompleted?.invoke(JSONObject(), -1, false)
            }
        })
    }

    /**
     * Searches comment rows for the id, first as the row's own id, then among its replies. A
     * top-level match lowers commentCount by the comment and its replies, e.g. 10 - 3 - 1 = 6,
     * floored at 0, and reports the row index with needUpdate true; the row is not removed from
     * itemList here. A reply match lowers commentCount by one and the parent's reply_count by one,
     * removes the reply from the parent's array and reports needUpdate false.
     */
    fun removeComment(id: Long, jsonViewData: JSONObject, onCompleted:((jsonViewData: JSONObject, position: Int, needUpdate: Boolean)-> Unit)? = null){
        itemList.withIndex().forEach {
            val item = it.value
            if (item is DetailCommentItem){
                if (item.jsonData.getLongValue("id") == id){
                    //外层
                    commentCount = (commentCount - jsonViewData.getIntValue("reply_count") - 1).coerceAtLeast(0) //更新评论数
                    sendNewsListCommentNum()
                    onCompleted?.invoke(jsonViewData, it.index, true)
                    // return@forEach only ends this row's lambda, so the scan goes on to later
                    // rows.
                    return@forEach
                }
                val jReplies = item.jsonData.getJSONArray("replies")
                if (jReplies != null && jReplies.isNotEmpty()){
                    var removeIndex = -1
                    // Both branches just end the current lambda, so every reply is checked and
                    // removeIndex ends at the last one with this id.
                    jReplies.withIndex().forEach label@ { rit: IndexedValue<Any> ->
                        if (rit.value is JSONObject && (rit.value as JSONObject).getLongValue("id") == id){
                            commentCount = (commentCount - 1).coerceAtLeast(0) //更新评论数
                            item.jsonData["reply_count"] = item.jsonData.getIntValue("reply_count") - 1 //更新回复数
                            removeIndex = rit.index
                            return@label
                        } else {
                            return@label
                        }
                    }
                    //只有内层才会删除
                    if (removeIndex > -1){
                        jReplies.removeAt(removeIndex)
                        item.jsonData["replies"] = jReplies
                        sendNewsListCommentNum()
                        onCompleted?.invoke(jsonViewData, it.index, false)
                    }
                }
            }
        }
    }

    /**
     * Posts the maskId field and the current commentCount to the default EventBus for
     * CommentCountEvent subscribers; removeComment calls it after each local removal.
     */
    fun sendNewsListCommentNum(){
        EventBus.getDefault().post(CommentCountEvent(maskId, commentCount))
    }

    /**
     * Posts a top-level comment, or a reply when jsonViewData has a non-zero id; scene is 2 when
     * isReviewChecked and 1 otherwise, and is_forward is 1 or 0. On success with a comment_id, it
     * builds a local object from the typed content, the current time in seconds and the values of
     * bct.a(). That object is passed on with isMainPosition true for a top-level comment. A
     * response without data, a failure or an error gives an empty object and false; data without
     * comment_id calls nothing.
     */
    fun doAddComment(jsonViewData: JSONObject, content: String, isForwardChecked: Boolean, isReviewChecked: Boolean, onCompleted:((jsonViewData: JSONObject, isMainPosition: Boolean)-> Unit)? = null){
        val commentId = jsonViewData.getLongValue("id")
        val commentService = getWorksCommentService()
        val params = JSONObject().apply {
            this["__path__"] = pathData.toJSONString()
            this["mask_id"] = getMaskId()
            this["works_type"] = 50
            this["content"] = content
            this["is_forward"] = if (isForwardChecked) 1 else 0
            this["scene"] = if (isReviewChecked) 2 else 1
            // getLongValue gives 0 for a missing id, so passing an empty JSONObject means a new
            // top-level comment.
            if (commentId != 0L){
                this["reply_comment_id"] = commentId
            }
        }
        val api = commentService.d(params)
        api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                if (result.containsKey("data")){
                    val data = result.getJSONObject("data")
                    if (data.containsKey("comment_id")){
                        if (commentId == 0L){
                            val newCommentObject = JSONObject().apply {
                                this["id"] = data.getLongValue("comment_id")
                                this["content"] = content
                                this["is_praised"] = 0
                                this["like_count"] = 0
                                this["reply_count"] = 0
                                this["created_at"] = System.currentTimeMillis() / 1000
                                this["author"] = JSONObject().apply {
                                    this["id"] = bct.a().i().toInt()
                                    this["nickname"] = bct.a().l()
                                    this["head_img_url"] = bct.a().s()
                                    this["badge_img_url"] = bct.a().n()
                                    this["head_attach_img"] = bct.a().t()
                                    this["uri"] = "meipian://user/column?author_id=${bct.a().i()}"
                                }
                                // Only top-level objects get replies and reply_count; the reply
                                // object below has neither.
                                this["replies"] = JSONArray()
                                this["be_reply_author"] = null
                                this["user_icon"] = 1
                            }
                            onCompleted?.invoke(newCommentObject, true) //组装数据返回创建好的主条目
                        } else {
                            val newCommentObject = JSONObject().apply {
                                this["id"] = data.getLongValue("comment_id")
                                this["content"] = content
                                this["is_praised"] = 0
                                this["like_count"] = 0
                                this["created_at"] = System.currentTimeMillis() / 1000
                                this["author"] = JSONObject().apply {
                                    this["id"] = bct.a().i().toInt()
                                    this["nickname"] = bct.a().l()
                                    this["head_img_url"] = bct.a().s()
                                    this["badge_img_url"] = bct.a().n()
                                    this["head_attach_img"] = bct.a().t()
                                    this["uri"] = "meipian://user/column?author_id=${bct.a().i()}"
                                }
                                this["be_reply_author"] = null
                                this["user_icon"] = 1
                            }
                            onCompleted?.invoke(newCommentObject, false) //组装数据返回创建好的次条目
                        }
                    }
                } else {
                    onCompleted?.invoke(JSONObject(), false)
                }
            }

            override fun onFailure(errno: Int) {
                super.onFailure(errno)
                onCompleted?.invoke(JSONObject(), false)
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                onCompleted?.invoke(JSONObject(), false)
            }
        })
    }

    /**
     * Flips is_praised on jsonViewData before the request; like_count is not changed here. On a
     * code other than 1000, a failure or an error, the row at __position__ is rolled back:
     * unliking restores is_praised 1 and adds one like, while liking restores 0 and takes one
     * away. Observers get praise:success or praise:error together with that position.
     */
    fun doPraiseComment(jsonViewData: JSONObject){
        if (jsonViewData.getBooleanValue("is_praised")){
            jsonViewData["is_praised"] = 0
            val commentService = getWorksCommentService()
            val params = JSONObject().apply {
                this["__path__"] = pathData.toJSONString()
                this["comment_id"] = jsonViewData.getLongValue("id")
                this["mask_id"] = getMaskId()
                this["works_type"] = 50
            }
            val api = commentService.h(params)
            api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    // __position__ is the index stored when the row was added, so this assumes no
                    // rows have moved since then.
                    val jPosition = SafeJsonGetters.c(jsonViewData, "__position__", true)
                    if (SafeJsonGetters.c(result, "code", true) == 1000){
                        notifyPropertyChanged("home:news:info:commentList:praise:success", jPosition )
                    } else {
                        when (val item = itemList[jPosition]) {
                            is DetailCommentItem -> {
                                // The id check skips the rollback when the row at that index holds
                                // a different comment.
                                if (item.jsonData.getLongValue("id") == jsonViewData.getLongValue("id")) {
                                    item.jsonData["is_praised"] = 1
                                    item.jsonData["like_count"] = item.jsonData.getIntValue("like_count") + 1
                                }
                            }
                        }
                        notifyPropertyChanged("home:news:info:commentList:praise:error", jPosition)
                    }
                }

                override fun onFailure(errno: Int) {
                    super.onFailure(errno)
                    val jPosition = SafeJsonGetters.c(jsonViewData, "__position__", true)
                    when (val item = itemList[jPosition]) {
                        is DetailCommentItem -> {
                            if (item.jsonData.getLongValue("id") == jsonViewData.getLongValue("id")){
                                item.jsonData["is_praised"] = 1
                                item.jsonData["like_count"] = item.jsonData.getIntValue("like_count") + 1
                            }
                        }
                    }
                    notifyPropertyChanged("home:news:info:commentList:praise:error", jPosition)
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    val jPosition = SafeJsonGetters.c(jsonViewData, "__position__", true)
                    when (val item = itemList[jPosition]) {
                        is DetailCommentItem -> {
                            if (item.jsonData.getLongValue("id") == jsonViewData.getLongValue("id")){
                                item.jsonData["is_praised"] = 1
                                item.jsonData["like_count"] = item.jsonData.getIntValue("like_count") + 1
                            }
                        }
                    }
                    notifyPropertyChanged("home:news:info:commentList:praise:error", jPosition)
                }
            })
        } else {
            // The like branch mirrors the one above with the values swapped: its rollback sets
            // is_praised to 0 and subtracts one like.
            jsonViewData["is_praised"] = 1
            val commentService = getWorksCommentService()
            val params = JSONObject().apply {
                this["__path__"] = pathData.toJSONString()
                this["comment_id"] = jsonViewData.getLongValue("id")
                this["mask_id"] = getMaskId()
                this["works_type"] = 50
            }
            val api = commentService.g(params)
            api.safeSubscribe(object : ActionHandler(this@NewsDetailModel) {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    val jPosition = SafeJsonGetters.c(jsonViewData, "__position__", true)
                    if (SafeJsonGetters.c(result, "code", true) == 1000){
                        notifyPropertyChanged("home:news:info:commentList:praise:success", jPosition)
                    } else {
                        when (val item = itemList[jPosition]) {
                            is DetailCommentItem -> {
                                if (item.jsonData.getLongValue("id") == jsonViewData.getLongValue("id")){
                                    item.jsonData["is_praised"] = 0
                                    item.jsonData["like_count"] = item.jsonData.getIntValue("like_count") - 1
                                }

                            }
                        }
                        notifyPropertyChanged("home:news:info:commentList:praise:error", jPosition)
                    }
                }

                override fun onFailure(errno: Int) {
                    super.onFailure(errno)
                    val jPosition = SafeJsonGetters.c(jsonViewData, "__position__", true)
                    when (val item = itemList[jPosition]) {
                        is DetailCommentItem -> {
                            if (item.jsonData.getLongValue("id") == jsonViewData.getLongValue("id")){
                                item.jsonData["is_praised"] = 0
                                item.jsonData["like_count"] = item.jsonData.getIntValue("like_count") - 1
                            }
                        }
                    }
                    notifyPropertyChanged("home:news:info:commentList:praise:error", jPosition)
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    val jPosition = SafeJsonGetters.c(jsonViewData, "__position__", true)
                    when (val item = itemList[jPosition]) {
                        is DetailCommentItem -> {
                            if (item.jsonData.getLongValue("id") == jsonViewData.getLongValue("id")){
                                item.jsonData["is_praised"] = 0
                                item.jsonData["like_count"] = item.jsonData.getIntValue("like_count") - 1
                            }
                        }
                    }
                    notifyPropertyChanged("home:news:info:commentList:praise:error", jPosition)
                }
            })
        }
    }
}
