/*
 * Holds the state behind a topic picker for a piece of work and fills its recent, recommended,
 * guessed and search lists from collectionService responses, each read from a JSON "data" field
 * into TopicSelectionItemBean lists. load builds the fixed search entries first, then requests the
 * recommended list (driven by guessParam when it is set) and the recent list. Each list loader
 * clears its own list before requesting and passes a matching "load:list:..." label to a when the
 * list is ready. The selection fields set by the caller (selectId, oldSelectId, times,
 * articleRcmdState, mainPage) decide which fixed entries appear and how growth data is labelled.
 * contributeToCollection and the two privacy methods each send one request and report back through
 * a label or an onSuccess callback.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.CollectionService
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.AlbumPublishApi
import com.umeng.apm.monitor.ShortVideoService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class TopicSelectionModel : AbstractViewModel() {

    /**
     * Set to true only by getSearchList for an empty query, and reset to false at the start of
     * every search; the search callback drops results while it is true.
     */
    var isEmpty: Boolean = false
    var recentlyList = mutableListOf<TopicSelectionItemBean>()
    var recommendList = mutableListOf<TopicSelectionItemBean>()
    var searchList = mutableListOf<TopicSelectionItemBean>()
    var searchName = ""
    var guessList = mutableListOf<TopicSelectionItemBean>()//猜你想说

    var selectName = ""//选中的活动名
    var selectId = 0//选中的活动id
    /**
     * Compared with 1 and 2 in noAddCollection; the default -1 matches neither, so no exit entry
     * is offered until the caller sets it.
     */
    var oldSelectId = -1//原本选中的活动id
    var oldSelectName = ""//原本选中的活动名
    /**
     * Read by noAddCollection, where the not-participate entry needs fewer than 3, and by
     * getTopicGrowthData, where 0 together with selectId 0 labels the page TopicSelect.
     */
    var times = 0//选中次数
    var isPublish = false
    var articleRcmdState:Int = 0
    var contributeArticleMaskId = ""//待投稿的作品id
    var mainPage = ""//来自哪个页面的投稿
    var guessParam = ""
    var worksType: Int = WorksType.Article.value()
    var topicSelectFromType = ""
    var topicReplaceFrom = 0
    var privacy = 0
    /**
     * Looked up once when the model is built and shared by every list loader and by
     * contributeToCollection.
     */
    var collectionService = MPApplication.Companion.getInstance().appComponent().api().a(CollectionService::class.java)

    /**
     * noAddCollection fills searchList right away; the recommend and recent requests fill
     * different lists, so either may finish first without disturbing the other.
     */
    override fun load() {
        super.load()
        a("load:set:title")
        noAddCollection()
        ifRecommendRequest()
        getRecentlyList()
    }

    /**
     * A non-empty guessParam must be a JSON object string, since collectionRcmdByContent parses it
     * with JSON.parseObject before sending.
     */
    private fun ifRecommendRequest(){
        if (!TextUtils.isEmpty(guessParam)){
            collectionRcmdByContent(guessParam)
        }else{
            getRecommendList()
        }
    }

    /**
     * Fills recommendList and guessList from the same "list" array, parsed twice so each list gets
     * its own beans. An empty or missing list, or a failed request, falls back to
     * getRecommendList, which clears recommendList again and leaves guessList empty. A response
     * without "data", or an exception while reading it, ends with no fallback and no label.
     */
    private fun collectionRcmdByContent(guessParam: String){
        recommendList.clear()
        guessList.clear()
        val param = JSON.parseObject(guessParam)
        collectionService.g(param).subscribe({
            it?.run {
                if (containsKey("data")){
                    try {
                        val data = getJSONObject("data")
                        if (data.containsKey("list")){
                            val result = data.getJSONArray("list")
                            if (result != null && !result.isEmpty()) {
                                recommendList.addAll(JSONObject.parseArray(result.toJSONString(), TopicSelectionItemBean::class.java))
                                guessList.addAll(JSONObject.parseArray(result.toJSONString(), TopicSelectionItemBean::class.java))
                                if (recommendList.isNotEmpty()) {
                                    a("load:list:recommend:success")
                                }else{
                                    getRecommendList()
                                }
                            }else{
                                getRecommendList()
                            }
                        }else{
                            getRecommendList()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }, {
            getRecommendList()
        })
    }

    /**
     * Rebuilds searchList with at most one fixed entry. Example: selectId 5, articleRcmdState 0
     * and oldSelectId 1 give the exit entry with id -1 and rcmded -2. With selectId 0 and times 2
     * the not-participate entry with id 0 and rcmded -1 is added; at times 3 the list stays empty.
     * articleRcmdState -1 blocks the exit entry, and since selectId is non-zero the list also
     * stays empty.
     */
    fun noAddCollection() {
        searchList.clear()

        var isConditionOne = false
        var isConditionTwo = false
        if (selectId != 0 && articleRcmdState != -1) {
            if (oldSelectId == 1) {
                isConditionOne = true
            } else if (oldSelectId == 2) {
                isConditionTwo = true
            }
        }


        if (isConditionOne || isConditionTwo) {
            val bean = TopicSelectionItemBean()
            bean.name = "退出话题"
            bean.id = -1
            bean.rcmded = -2
            searchList.add(bean)
        } else {
            //小于3次且当前还没参与
            if (times < 3 && selectId == 0) {
                val bean = TopicSelectionItemBean()
                bean.name = "不参与话题"
                bean.id = 0
                bean.rcmded = -1
                searchList.add(bean)
            }
        }
        // The label is passed even when no entry was added.
        a("load:list:search:success")
    }


    /**
     * Sends the user's id from AccountPrefs. An empty array serializes to "[]", which is not an
     * empty string, so the label is still passed with recentlyList empty; a null data value throws
     * inside the try and is swallowed without a label. Request errors are ignored.
     */
    private fun getRecentlyList() {
        recentlyList.clear()

        val param = JSONObject()
        param["user_id"] = AccountPrefs.getInstance().userIdOrDefault
        collectionService.a(param).subscribe({
            it?.run {
                if (containsKey("data")) {
                    try {
                        val data = getJSONArray("data").toJSONString()
                        if (data.isNotEmpty()) {
                            recentlyList.addAll(JSONObject.parseArray(data, TopicSelectionItemBean::class.java))
                            a("load:list:recently:success")
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }, {
        })
    }


    /**
     * Requests only the first page with type 1. The label is passed whenever the "list" array
     * serializes to a non-empty string, which includes "[]"; a missing list, a parse exception or
     * a request error leaves recommendList empty with no label.
     */
    private fun getRecommendList() {
        recommendList.clear()

        val param = JSONObject()
        param["type"] = 1
        param["page"] = 1
        collectionService.b(param).subscribe({
            it?.run {
                if (containsKey("data")) {
                    try {
                        val data = getJSONObject("data")
                        if (data.containsKey("list")) {
                            val result = data.getJSONArray("list")?.toJSONString()
                            if (!result.isNullOrEmpty()) {
                                recommendList.addAll(JSONObject.parseArray(result, TopicSelectionItemBean::class.java))
                                a("load:list:recommend:success")
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }, {
        })
    }

    /**
     * Every call clears searchList, so the fixed entries from noAddCollection are replaced by
     * search results. An empty name returns at once with isEmpty true and no request.
     */
    fun getSearchList(name: String) {
        a("load:list:search:loading")
        searchList.clear()
        isEmpty = false
        searchName = name

        if (name.isEmpty()){
            isEmpty = true
            a("load:list:search:success")
            return
        }

        val param = JSONObject()
        param["name"] = name
        param["user_id"] = AccountPrefs.getInstance().userIdOrDefault
        collectionService.c(param).subscribe({
            it?.run {
                if (containsKey("data")) {
                    try {
                        val data = getJSONArray("data").toJSONString()
                        // Results are dropped if a later call has changed the query or set isEmpty
                        // in the meantime.
                        if (data.isNotEmpty() && !this@TopicSelectionModel.isEmpty && name == searchName) {
                            searchList.addAll(JSONObject.parseArray(data, TopicSelectionItemBean::class.java))
                            if (searchList.isNotEmpty()){
                                // Collects the id of every result in order and passes them as
                                // talk_id, together with the scene and source_page from
                                // getTopicGrowthData, to GrowthEventTracker.a().a under
                                // "talk_search" and "result".
                                val ids = JSONArray()
                                searchList.run {
                                    forEach {
                                        ids.add(it.id)
                                    }
                                }
                                val growData = getTopicGrowthData()
                                growData["talk_id"] = ids
                                GrowthEventTracker.a().a("talk_search", "result",growData.toJSONString())
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            // Passed after every response, including ones dropped as stale or failing to parse,
            // and again on error, so each loading label is followed by this one once the request
            // finishes.
            a("load:list:search:success")
        }, {
            a("load:list:search:success")
        })
    }

    /**
     * The worksType parameter shadows the field of the same name, and the request body, the Umeng
     * map and the growth event all use the parameter. mainPage and topicSelectFromType are read
     * when the success callback runs, not when the call is made.
     */
    fun contributeToCollection(collectionId: Int, collectionName: String, articleId: String, worksType: Int) {
        val body = JSONObject()
        body["mask_id"] = articleId
        body["collection_id"] = collectionId
        body["content_type"] = worksType
        body["source_from"]= 2

        // The request runs on the application executor and results are delivered on AndroidSchedulers.mainThread().
        // Tracking and the success event happen only after ApiResultTransformer accepts the
        // response.
        collectionService.e(body)
                .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe({
                    val value = mapOf("UM_Key_ContentID" to articleId,
                            "UM_Key_ContentType" to WorksType.valueOf(worksType).nameInHans(),
                            "UM_Key_ContributeSource" to mainPage,
                            "UM_Key_TopicID" to collectionId)
                    UmengTracker.track("UM_Event_TopicContribute", value)
                    GrowthEventTracker.a().a("contribute", "success", JSONObject().apply {
                        put("mask_id", articleId)
                        put("works_type",worksType)
                        put("talk_id",collectionId)
                        put("contributesource",mainPage)
                        put("from_type",topicSelectFromType)
                    }.toJSONString())

                    // Attaches collectionName as selectName and collectionId as selectId to the
                    // label; this model's own selectName and selectId fields are not changed here.
                    a("article:contribute:topic:success", JSONObject().apply {
                        put("selectName", collectionName)
                        put("selectId", collectionId)
                    })
                }, {
                    // Any error from the request or from ApiResultTransformer ends here, with no
                    // tracking.
                    a("article:contribute:topic:failed")
                })
    }

    /**
     * Example: times 0 and selectId 0 give source_page TopicSelect; times 0 with selectId 7, or
     * times 1 with selectId 0, give TopicSelectChange. scene is always mainPage.
     */
    fun getTopicGrowthData():JSONObject{
        val source_page=if (times == 0 && selectId == 0){
            "TopicSelect"
        }else{
            "TopicSelectChange"
        }

        return JSONObject().apply {
            put("scene",mainPage)
            put("source_page",source_page)
        }
    }

    /**
     * 将专辑转换成公开专辑
     */
    fun modifyAlbumPrivacyToPublic(maskID:String,onSuccess:() -> Unit){
        // When no album is found for maskID the method returns without sending anything.
        var album: VideoAlbum? = MPAlbumService.getAlbumByMaskId(maskID) ?: return
        val body = JSONObject()
        if (album != null) {
            body["open_state"] = AlbumPrivacy.PUBLIC.value()
            body["cover_img"] = album.cover_img
            body["cover_crop"] = album.cover_crop
            body["title"] = MPAlbumService.getTitle(album)
            body["container_id"] = album.container_id
            body["mask_id"] = album.mask_id
            body["share_with_nickname"] = album.share_with_nickname
            body["gift_switch"] = album.gift_switch

            //密码置空
            body["password"] = ""
            // Location is copied only when both latitude and longitude are non-empty; they are
            // then parsed with toFloat, which throws if either string is not a number. Otherwise
            // every location field is blanked and both coordinates are set to 0.0F.
            if(!android.text.TextUtils.isEmpty(album.latitude) && !android.text.TextUtils.isEmpty(album.longitude)){
                body["address"] = album.address
                body["address_title"] = album.address_title
                body["province"] = album.province
                body["city"] = album.city
                body["latitude"] = album.latitude.toFloat()
                body["longitude"] = album.longitude.toFloat()
            }else{
                body["address"] = ""
                body["address_title"] = ""
                body["province"] = ""
                body["city"] = ""
                body["latitude"] = 0.0F
                body["longitude"] = 0.0F
            }
        }


        // onSuccess runs only when the result's state is 0 and maskID is non-empty; the error,
        // completion and subscription callbacks do nothing.
        MPApplication.Companion.getInstance().appComponent().api().a(AlbumPublishApi::class.java).
        b(body)
            .compose(ApiResultTransformer(true))
            .subscribe({ result ->
                if (result.getInteger("state") == 0 && !TextUtils.isEmpty(maskID)) {
                    onSuccess.invoke()
                }
            }, {
            }, {
            }, {
            })
    }

    /**
     * 将视频转换成公开视频
     */
    fun modifyVideoPrivacyToPublic(maskID:String,onSuccess:() -> Unit){
        // Sends only mask_id and the PUBLIC privacy value, without reading any local data first.
        val param= JSONObject()
        param.put("mask_id",maskID)
        param.put("privacy", Privacy.PUBLIC.value())

        val service= MPApplication.Companion.getInstance().appComponent().api().a(ShortVideoService::class.java)
        // Runs on Schedulers.io() and calls back on AndroidSchedulers.mainThread(). Any non-null result counts as success, and
        // failures do not invoke onSuccess.
        service.l(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe({
                it?.run {
                    onSuccess.invoke()
                }
            }, {
            }, {
            })

    }

}
