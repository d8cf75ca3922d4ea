/*
 * Holds the JSON data of one feed card and turns user actions on it into string-keyed events,
 * network requests and navigation. The owning FeedModel is passed in as parent and supplies
 * homeService as well as the list-level unlike, unfollow and path calls. Nearly every method reads
 * data, so data must be assigned before any of them runs, because reading an unassigned lateinit
 * property throws. Unlike actions first send a request built from the card's ids and then update
 * the parent and raise an event right away, without waiting for the response. navigateTo picks a
 * deeplink or router target from the card type.
 */
package com.eltator.ivwen.home.logic

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppPropertyChangeHub
import kotlin.random.Random

class FeedItemModel(val parent: FeedModel) : AbstractViewModel() {

    /**
     * Image height for the single-picture layout: screen width minus 30dp, scaled to 16:9. For
     * example, a width of 1080 and a dip2px result of 90 give 990 * 9 / 16 = 556.
     */
    var height1Pic: Int =
            ((ScreenUtils.getScreenWidth(MPApplication.getInstance()) - ScreenUtils.dip2px(30f, MPApplication.getInstance())) * 9 / 16).toInt()

    /**
     * Width of one image in the three-picture row: 36dp is removed from the screen width and the
     * rest is split in three. For example, (1080 - 108) / 3f = 324f, which makes height3Pic 216 at
     * a 3:2 ratio.
     */
    var width3Pic: Float =
            (ScreenUtils.getScreenWidth(MPApplication.getInstance()) - ScreenUtils.dip2px(36f, MPApplication.getInstance())) / 3f
    var height3Pic: Int = (width3Pic * 2 / 3f).toInt()

    lateinit var data: JSONObject

    override fun load() {
        a("feeds:item:load")
    }

    /**
     * 下拉刷新
     */
    fun feedsRefresh() {
        a("feeds:item:pullrefresh")
    }

    /**
     * 标记为已读
     */
    fun itemReaded() {
        // Sets the read flag on the shared JSON itself, so any view reading this same object sees
        // it on its next load.
        data["readed"] = true
        a("feeds:item:load")
    }

    /**
     * 控制多张图自动滚动
     */
    fun autoScrollControl(canScroll: Boolean) {
        notifyPropertyChanged("feeds:autobanner:control", canScroll)
    }

    /**
     * 新的unlike api
     */
    fun articleOfficialUnlikeV2(uriString: String) {
        // Always sends type 1 with the article id, then removes the card by mask_id no matter how
        // the request ends.
        val homeService = parent.homeService
        val jsonObject = JSONObject()
        val articleJson = data.getJSONObject("article")
        val articleId = articleJson.getString("id")
        jsonObject["item_id"] = articleId
        jsonObject["type"] = 1
        if (!TextUtils.isEmpty(uriString)) {
            val uri = Uri.parse(uriString)
            // Only query keys wrapped in double underscores are copied into the request. For
            // example, ?__src__=feed&page=2 adds only __src__.
            for (key in uri.queryParameterNames) {
                if (key.startsWith("__") && key.endsWith("__")) {
                    val value = uri.getQueryParameter(key)
                    jsonObject[key] = value
                }
            }
        }
        val observable = homeService.g(jsonObject)
        observable.subscribe(object : AbstractViewModel.ActionHandler(parent) {
            override fun onSuccess(t: JSONObject) {
            }

            override fun onFailure(code: Int) {
            }

            override fun onException(e: Throwable) {
            }

        })
        // A card with no article object gives null here, and the chained getString call then
        // fails.
        parent.unlikeArticle(data.getJSONObject("article").getString("mask_id"))
    }

    /**
     * 按类型提交不喜欢并通知对应卡片
     */
    fun articleActionUnlike(type: Int, targetId: String, uriString: String) {
        // targetId goes into the request as it is, while the local updates further down read their
        // ids from data. The two can therefore point at different objects.
        val homeService = parent.homeService
        val jsonObject = JSONObject()
        jsonObject["item_id"] = targetId
        jsonObject["type"] = type
        if (!TextUtils.isEmpty(uriString)) {
            val uri = Uri.parse(uriString)
            for (key in uri.queryParameterNames) {
                if (key.startsWith("__") && key.endsWith("__")) {
                    val value = uri.getQueryParameter(key)
                    jsonObject[key] = value
                }
            }
        }
        val observable = homeService.g(jsonObject)
        observable.subscribe(object : AbstractViewModel.ActionHandler(parent) {
            override fun onSuccess(t: JSONObject) {
            }

            override fun onFailure(code: Int) {
            }

            override fun onException(e: Throwable) {
            }

        })
        val maskId: String
        // Maps the unlike type to a parent call: 1, 3 and 7 remove by article mask_id, 5 and 8 by
        // video id, and 2 both unlikes and unfollows the author. Any other type sends the request
        // but changes nothing locally.
        when (type) {
            1, 7 -> {
                maskId = data.getJSONObject("article").getString("mask_id")
                parent.unlikeArticle(maskId)
            }
            5, 8 -> {
                val videoId = data.getJSONObject("video").getIntValue("id")
                parent.videoUnlike(videoId)
            }
            3 -> {
                maskId = data.getJSONObject("article").getString("mask_id")
                parent.unlikeArticle(maskId)
            }
            2 -> {
                val authorId = data.getJSONObject("author").getString("id")
                parent.unlikeAuthor(authorId)
                val unfollowAuthorId = data.getJSONObject("author").getString("id")
                parent.unfollowAuthor(unfollowAuthorId)
            }
        }
        when (type) {
            1, 3, 7 -> {
                AppPropertyChangeHub.a("feeds:item:article:unlike", data)
            }
            5, 8 -> {
                AppPropertyChangeHub.a("feeds:item:video:unlike", data)
            }
            // For an author unlike, the event key depends on the card's own type field: 1 or 3
            // gives the article variant and 5 or 6 the video variant. Any other value raises no
            // event.
            2 -> {
                val articleType = data.getIntValue("type")
                when (articleType) {
                    1, 3 -> {
                        AppPropertyChangeHub.a("feeds:item:article:author:unlike", data)
                    }
                    5, 6 -> {
                        AppPropertyChangeHub.a("feeds:item:video:author:unlike", data)
                    }
                }
            }
        }
    }

    /**
     * cardAdv不喜欢
     */
    fun advUnlike() {
        a("feeds:item:adv:unlike")
    }

    /**
     * 广告展示
     */
    fun advShow() {
        a("feeds:item:adv:show")
    }

    /**
     * 广告点击
     */
    fun advClick() {
        a("feeds:item:adv:click")
    }

    /**
     * cardEvent不喜欢
     */
    fun eventUnlike() {
        a("feeds:item:event:unlike")
    }

    /**
     * feed item不喜欢
     */
    fun feedCardUnlike() {
        AppPropertyChangeHub.a("feeds:item:unlike", data)
    }

    /**
     * 活动Card点击展示上报
     */
    fun feedActivityClickSta(jsonObject: JSONObject) {
        notifyPropertyChanged("feeds:item:activity:clicksta", jsonObject)
    }

    /**
     * 精选页广告图展示
     */
    fun onAdShow() {
        // Only cards whose type is 0 report a banner impression. Because fastjson's getIntValue
        // returns 0 for a missing key, a card without a type field also counts.
        val type = data.getIntValue("type")
        if (type != 0)
            return
        val banner = data.getJSONObject("banner")
        banner?.let {
            val adId = it.getIntValue("id")
            val jsonObject = JSONObject()
            jsonObject["ad_id"] = adId
            // The ad_type codes used in this file are 0 for show, 1 for click and 2 for close.
            jsonObject["ad_type"] = 0
            notifyPropertyChanged("home:best:banner:show", jsonObject)
        }
    }

    /**
     * 精选页轮播图点击
     */
    fun onAdClick() {
        val banner = data.getJSONObject("banner")
        banner?.let {
            // A banner without redirect_data fails here. In that case neither the navigation nor
            // the click event happens.
            val uri = banner.getJSONObject("redirect_data").getString("uri")
            openUrl(uri)
            val adId = banner.getIntValue("id")
            val jsonObject = JSONObject()
            jsonObject["ad_id"] = adId
            jsonObject["ad_type"] = 1
            notifyPropertyChanged("home:best:banner:click", jsonObject)
        }
    }

    /**
     * 精选页轮播图关闭按钮
     */
    fun onAdClose() {
        val banner = data.getJSONObject("banner")
        banner?.let {
            val adId = it.getIntValue("id")
            val jsonObject = JSONObject()
            jsonObject["ad_id"] = adId
            jsonObject["ad_type"] = 2
            notifyPropertyChanged("home:best:banner:close", jsonObject)
        }
    }

    /**
     * 精选页广告阅读数
     * 1001-3999
     */
    fun adReadCount(): Int {
        // The upper bound is exclusive, so the result runs from 1001 to 3999.
        return Random.nextInt(1001, 4000)
    }

    /**
     * 精选页广告点赞数
     * 500-999
     */
    fun adLikeCount(): Int {
        return Random.nextInt(500, 1000)
    }

    /**
     * 精选页广告评论数等于点赞数减掉300-400的随机数
     */
    fun adCommentCount(adLikeCount: Int): Int {
        // Subtracts 300 to 400 inclusive. With a value from adLikeCount (500 to 999), the result
        // lies between 100 and 699, for example 650 - 350 = 300.
        return adLikeCount - Random.nextInt(300, 401)
    }

    /**
     * 按卡片类型跳转
     */
    fun navigateTo(type: Int) {
        // Unknown types do nothing. Only types 1, 2, 3, 5 and 6 send feeds:uv.
        when (type) {
            1 -> {
                val articleJson = data.getJSONObject("article")
                articleJson?.let {
                    var uri = ""
                    if (it.containsKey("uri")) {
                        uri = it.getString("uri")
                    }
                    // The uv event and parent.getPath run only when the article has a non-empty
                    // uri.
                    if (!TextUtils.isEmpty(uri)) {
                        openUrl(uri)
                        notifyPropertyChanged("feeds:uv", data)
                        parent.getPath(data)
                    }
                }

            }
            2 -> {
                val talkJson = data.getJSONObject("talk")
                talkJson?.let {
                    var uri = ""
                    if (talkJson.containsKey("uri")) {
                        uri = talkJson.getString("uri")
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        uri = talkJson.getString("uri")
                        openUrl(uri)
                        notifyPropertyChanged("feeds:uv", data)
                    }
                }

            }
            3 -> {
                notifyPropertyChanged("feeds:uv", data)
            }

            5 -> {
                val videoJson = data.getJSONObject("video")
                videoJson?.let {
                    val videoId = videoJson.getIntValue("id")
                    // A missing video id reads as 0 and still builds a link.
                    val deeplink = "meipian://videos/player?video_id=${videoId}"
                    openUrl(deeplink)
                    notifyPropertyChanged("feeds:uv", data)
                }
            }

            6 -> {
                val videoJson = data.getJSONObject("video")
                videoJson?.let {
                    // The deeplink is chosen by a substring check on the uri path. A detail link
                    // goes through RouterWrapper with cover and url extras, and a pager link gets
                    // list_id appended.
                    var uri = videoJson.a("uri", true)
                    if (!TextUtils.isEmpty(uri)) {
                        if (uri.contains("/videos/detail")){
                            val postcard = RouterWrapper.buildPostcard(uri)
                            postcard?.withString("cover_url", videoJson.a("cover_url", true))
                            postcard?.withString("url", videoJson.a("url", true))
                            postcard?.navigation()
                        }else if(uri.contains("/videos/pager")){
                            // Appends with "&", so the uri must already carry a query. For
                            // example, ...pager?id=3 with list_id 9 becomes
                            // ...pager?id=3&list_id=9.
                            uri += "&list_id=${videoJson.a("list_id", true)}"
                            openUrl(uri)
                        }else{
                            openUrl(uri)
                        }

                    }
                    // Unlike the other branches, feeds:uv is sent even when the uri is empty.
                    notifyPropertyChanged("feeds:uv", data)
                }
            }

            11 -> {
                val authorJson = data.getJSONObject("author")
                authorJson?.let {
                    var uri = ""
                    if (it.containsKey("uri")) {
                        uri = it.getString("uri")
                    }
                    // Without an explicit uri, the column link is built from the author id.
                    if (!TextUtils.isEmpty(uri)) {
                        openUrl(uri)
                    } else {
                        openUrl("meipian://user/column?author_id=${authorJson.getIntValue("id")}")
                    }
                }

            }
            31 -> {
                // The collection and circle branches open a link but send no feeds:uv event.
                val collectionJson = data.getJSONObject("collection")
                collectionJson?.let {
                    val topicId = collectionJson.getIntValue("id")
                    val deeplink = "meipian://topic/detail?topic_id=$topicId"
                    openUrl(deeplink)
                }
            }
            21 -> {
                val circleJson = data.getJSONObject("circle")
                circleJson?.let {
                    val circleId = circleJson.getIntValue("id")
                    val deepLick = "meipian://circle/detail?circle_id=$circleId"
                    openUrl(deepLick)
                }
            }

        }
    }


}
