/*
 * Drives the settings screen for one work, which is either a VideoAlbum or a MeipianVideo;
 * worksType picks which one every method reads and writes. load() rebuilds the data item list and
 * copies privacy, title, nickname sharing, location and collection from the work into this model's
 * fields. In edit mode (publishWorkType other than "publish"), load() also requests server-side
 * settings, which asynchronously overwrite fields on the work and save it locally. Later edits
 * such as cover, container or confirm go through updateAlbumSetting or updateVideoSetting: in
 * publish mode these only save locally, otherwise they upload and save on success. The album or
 * mpVideo matching worksType must be set before load() or any update, since each use asserts it
 * with !!.
 */
package com.eltator.ivwen.video.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.umeng.apm.monitor.CollectionService
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.video.ui.ContainerBean
import com.eltator.ivwen.video.ui.OtherSettingBean
import com.eltator.ivwen.video.ui.OtherSettingFlowerBean
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.AlbumPublishApi
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.b
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.c
import org.greenrobot.eventbus.EventBus

class AlbumSettingModel : RxViewModel() {
    var topicSelectFromType: String = ""

    /**
     * Emptied and refilled by each load(), in this order: the work itself (edit mode only), an
     * optional flower item, an OtherSettingBean, then a ContainerBean.
     */
    var data: MutableList<Any> = mutableListOf()

    /**
     * Every method except initLocationData compares only against the Album value, so any other
     * value takes the video branch; initLocationData checks both values and does nothing for any
     * other.
     */
    var worksType: Int = WorksType.Album.value()
    /**
     * Only one of album and mpVideo needs to be set, namely the one matching worksType.
     */
    var album: VideoAlbum? = null
    var mpVideo: MeipianVideo? = null
    var enableCollectionSeclction: Boolean = false

    var dbID: Int = -1

    var hasCollectionSeclction: Boolean = true

    //隐私设置
    var open_state: Int = AlbumPrivacy.PUBLIC.value()
    /**
     * Set in load() from bct.a().b(work.share_with_nickname, 0).
     */
    var shareNickState: Int = 1     //是否共享昵称
    /**
     * Read only in the album upload success handler, where it fires the privacy finish event only
     * if open_state is not encrypted.
     */
    var isChangeTitle: Boolean = false     //是否修改了标题

    var showPrivacy = true

    //打赏开关，默认打开
    var giftSwitch: Int = 1

    /**
     * Only the exact string "publish" counts as publish mode; any other value is edit mode, which
     * enables the server calls in load() and in both update methods.
     */
    var publishWorkType: String = "publish"

    fun isPublish(): Boolean {
        if (publishWorkType == "publish") {
            return true
        } else {
            return false
        }
    }

    /**
     * Obtained once when the model is created; used only by collectionRcmdByContent.
     */
    private val collectionService = MPApplication.current().appComponent().api().a(CollectionService::class.java)


    var maskId: String = ""
    /**
     * Together with collectionName, this mirrors the work's collection fields only when
     * loadCollectionInfo runs; saveCollectionInfo changes the work but not these two fields.
     */
    var collectionId = 0
    var collectionName: String = ""
    /**
     * Filled from rcmd_state in the server settings response, and stays 0 if no usable response
     * arrives.
     */
    var articleRcmdState = 0  // 推荐开关
    /**
     * Built once per load() by initLocationData; later saveLocationData calls change the work but
     * do not rebuild this object.
     */
    var selectPostionJSONObject: JSONObject? = null
    var allowContribution = 0
    /**
     * Cleared and refilled only when a recommendation response carries a non-empty list, so an
     * empty or failed response keeps the previous entries.
     */
    val guessTopicList = mutableListOf<TopicSelectionItemBean>()

    var  is_contribute = 0
    /**
     * Taken in load() from the album title or the video description, and passed to
     * getTitleInSetting when the title or description parameter is built.
     */
    var  originWorkTitle = ""   //原始时，获取到的作品标题
    var selectTimes = 0

    val analytics: JSONObject = JSONObject()

    override fun load() {
        // Clearing first keeps repeated load() calls from duplicating items.
        data.clear()
        if (worksType == WorksType.Album.value()) {
            // Edit mode: the work itself leads the list and its own gift_switch is used.
            // updateSetting returns before the server replies, so the fields it overwrites change
            // after load() has finished.
            if (!isPublish()) {
                data.add(album!!)
                // The flower item is added only when GlobalKvStore.a.b("flower_display_status", 1)
                // returns 1.
                if (GlobalKvStore.a.b("flower_display_status", 1) == 1) {
                    data.add(OtherSettingFlowerBean())
                }
                data.add(OtherSettingBean())
                giftSwitch = album!!.gift_switch
                updateSetting(album!!.mask_id, WorksType.Album.value())
            } else {
                // Publish mode: giftSwitch comes from bct.a().Y() only when the flower item is
                // shown; otherwise it is forced to 1.
                if (GlobalKvStore.a.b("flower_display_status", 1) == 1) {
                    data.add(OtherSettingFlowerBean())
                    giftSwitch = bct.a().Y()
                } else {
                    giftSwitch = 1
                }
                data.add(OtherSettingBean())
            }
            // The container item is always last, in both modes.
            data.add(ContainerBean())
            // These are read synchronously. If updateSetting later changes album.open_state, this
            // model's open_state is not refreshed; the collection fields are refreshed, because
            // the response handler calls loadCollectionInfo again.
            open_state = album!!.open_state
            originWorkTitle = album!!.title
            shareNickState = bct.a().b(album!!.share_with_nickname, 0)
            initLocationData()
            loadCollectionInfo()
            a("album:setting:load")
            AppLog.i("meipian:album:edit:content:setting", JSONObject.toJSONString(album))
        } else {
            // Same steps as the album branch, with privacy and description taking the place of
            // open_state and title.
            if (!isPublish()) {
                data.add(mpVideo!!)
                if (GlobalKvStore.a.b("flower_display_status", 1) == 1) {
                    data.add(OtherSettingFlowerBean())
                }
                data.add(OtherSettingBean())
                giftSwitch = mpVideo!!.gift_switch
                updateSetting(mpVideo!!.mask_id, WorksType.Video.value())
            } else {
                if (GlobalKvStore.a.b("flower_display_status", 1) == 1) {
                    data.add(OtherSettingFlowerBean())
                    giftSwitch = bct.a().Y()
                } else {
                    giftSwitch = 1
                }
                data.add(OtherSettingBean())
            }
            data.add(ContainerBean())
            open_state = mpVideo!!.privacy
            originWorkTitle = mpVideo!!.description
            shareNickState = bct.a().b(mpVideo!!.share_with_nickname, 0)
            initLocationData()
            loadCollectionInfo()
            a("video:setting:load")
            AppLog.i("meipian:video:edit:content:setting", JSONObject.toJSONString(mpVideo))
        }
    }

    /**
     * Passes false for useSettingCache, so any fields cached after a failed album upload are not
     * restored here.
     */
    fun updateSettingConfirm() {
        if (worksType == WorksType.Album.value()) {
            updateAlbumSetting(album!!, false)
        } else {
            updateVideoSetting(mpVideo!!)
        }
    }

    /**
     * Albums store both the image and the crop; for videos only the URL is stored and coverCrop is
     * ignored.
     */
    fun updateCover(coverImg: String, coverCrop: String) {
        if (worksType == WorksType.Album.value()) {
            album!!.cover_img = coverImg
            album!!.cover_crop = coverCrop
            a("album:update:cover")
            updateAlbumSetting(album!!, false)
        } else {
            mpVideo!!.cover_url = coverImg
            a("video:update:cover")
            updateVideoSetting(mpVideo!!)
        }
    }

    /**
     * The work is changed in memory first, so the update call that follows sends the new
     * container_id.
     */
    fun updateContainerId(containerId: Int) {
        if (worksType == WorksType.Album.value()) {
            album!!.container_id = containerId
            a("album:update:container")
            updateAlbumSetting(album!!, false)
        } else {
            mpVideo!!.container_id = containerId
            a("video:update:container")
            updateVideoSetting(mpVideo!!)
        }
    }

    /*
      使用失败的更新设置缓存
     */
    fun updateAlbumSetting(album: VideoAlbum, useSettingCache: Boolean) {
        // Runs before the cache restore and before the publish-mode return, so it happens on every
        // call.
        bct.a().n(album.gift_switch)

        // On request, fields saved after a failed upload override the album before params are
        // built. The cache holds the params JSON written by the error handler below, so its keys
        // match. A null parse result skips the restore.
        if (useSettingCache) {
            val cacheSetting: JSONObject? = JSON.parseObject(album.setting_cache)
            if (cacheSetting != null) {
                album.open_state = cacheSetting.c("open_state", true)
                // The password is restored only when the restored state is encrypted.
                if (album.open_state == AlbumPrivacy.ENCRYPT.value()) {
                    album.password = cacheSetting.a("password", true)
                }
                album.title = cacheSetting.a("title", true)
                album.cover_img = cacheSetting.a("cover_img", true)
                album.cover_crop = cacheSetting.a("cover_crop", true)
                album.share_with_nickname = bct.a().b(album.share_with_nickname, cacheSetting.c("share_with_nickname", true))
                album.container_id = cacheSetting.b("container_id", true, -1)
            }
        }

        // This object is both the request body and what ends up in setting_cache if the upload
        // fails.
        val params = JSONObject()
        params.put("open_state", album.open_state)
        // Any state other than encrypted sends an empty password.
        if (album.open_state == AlbumPrivacy.ENCRYPT.value()) {
            params.put("password", album.password)
        } else {
            params.put("password", "")
        }
        params.put("cover_img", album.cover_img)
        params.put("cover_crop", album.cover_crop)
        params.put("title", MPAlbumService.getTitleInSetting(album, originWorkTitle))
        params.put("container_id", album.container_id)
        params.put("mask_id", album.mask_id)
        params.put("share_with_nickname", album.share_with_nickname)
        params.put("gift_switch", album.gift_switch)
        // Location is sent only when both latitude and longitude are non-empty. They are parsed to
        // Float, so "31.2" becomes 31.2f and a non-numeric string throws NumberFormatException.
        // Otherwise the text fields are sent empty and the coordinates as 0f.
        if (!TextUtils.isEmpty(album.latitude) && !TextUtils.isEmpty(album.longitude)) {
            params.put("address", album.address)
            params.put("address_title", album.address_title)
            params.put("province", album.province)
            params.put("city", album.city)
            params.put("latitude", album.latitude.toFloat())
            params.put("longitude", album.longitude.toFloat())
        } else {
            params.put("address", "")
            params.put("address_title", "")
            params.put("province", "")
            params.put("city", "")
            params.put("latitude", 0f)
            params.put("longitude", 0f)
        }

        //昵称共享
        if (TextUtils.isEmpty(album.mask_id)) {//草稿箱没有昵称共享状态
            bct.a().p(album.share_with_nickname)
        }

        // Publish mode uploads nothing: it clears the cache, saves the album locally, refreshes
        // containers, posts CodedBusEvent(1001) and returns before the request is built.
        if (isPublish()) {
            album.setting_cache = ""
            MPAlbumService.updateAlbum(album)
            ContainerService.refresh()
            EventBus.getDefault().post(CodedBusEvent(1001))
            return
        }

        // On success the cache is cleared, the server result is merged by updateAlbumContent,
        // containers are refreshed and 1001 is posted. On error the params are kept in
        // album.setting_cache so that a later call with useSettingCache = true can restore them.
        MPApplication.current().appComponent().api().a(AlbumPublishApi::class.java)
                .b(params)
                .compose(ApiResultTransformer())
                .subscribe({ albumResult ->
                    AppLog.d("log_alb_setting_share", album.share_with_nickname.toString())
                    album.setting_cache = ""
                    MPAlbumService.updateAlbumContent(album, albumResult)
                    ContainerService.refresh()
                    EventBus.getDefault().post(CodedBusEvent(1001))
                    // The privacy finish event needs both a changed title and a state other than
                    // encrypted.
                    if (isChangeTitle && album.open_state != AlbumPrivacy.ENCRYPT.value()) {
                        a("album:update:privacy:finish")
                    }
                }, {
                    album.setting_cache = params.toJSONString()
                }, {}, {})
    }

    /**
     * Unlike the album path there is no setting cache, so a failed upload leaves nothing behind.
     * On success the video is only saved locally, with no refresh or event.
     */
    fun updateVideoSetting(mpVideo: MeipianVideo) {
        bct.a().n(mpVideo.gift_switch)

        val params = JSONObject()
        params.put("id", mpVideo.video_id)
        params.put("cover_height", mpVideo.cover_height)
        params.put("cover_width", mpVideo.cover_width)
        // For a cover_url starting with "http", everything before the first case-sensitive "user"
        // is dropped. For example, with "user" at index 20 the parameter is the substring from
        // index 20 to the end. URLs without "user", and values that are not http, are sent
        // unchanged.
        if (!TextUtils.isEmpty(mpVideo.cover_url) && mpVideo.cover_url.startsWith("http")) {
            var model = mpVideo.cover_url.indexOf("user", 0, false)
            var result = if (model >= 0) mpVideo.cover_url.substring(model, mpVideo.cover_url.length) else mpVideo.cover_url
            params.put("cover_url", result)
        } else {
            params.put("cover_url", mpVideo.cover_url)
        }
        // The title is sent under the key description and goes through getTitleInSetting with
        // originWorkTitle.
        params.put("description", MeipianVideoService.getTitleInSetting(mpVideo, originWorkTitle))
        params.put("container_id", mpVideo.container_id)
        params.put("mask_id", mpVideo.mask_id)
        params.put("share_with_nickname", mpVideo.share_with_nickname)
        params.put("gift_switch", mpVideo.gift_switch)
        params.put("privacy", mpVideo.privacy)
        // Unlike albums, coordinates are sent as strings, and missing ones as empty strings rather
        // than 0.
        if (!TextUtils.isEmpty(mpVideo.longitude) && !TextUtils.isEmpty(mpVideo.latitude)) {
            params.put("address", mpVideo.address)
            params.put("address_title", mpVideo.address_title)
            params.put("latitude", mpVideo.latitude)
            params.put("longitude", mpVideo.longitude)
            params.put("province", mpVideo.province)
            params.put("city", mpVideo.city)
        } else {
            params.put("address", "")
            params.put("address_title", "")
            params.put("latitude", "")
            params.put("longitude", "")
            params.put("province", "")
            params.put("city", "")
        }
        // Publish mode saves locally, refreshes containers, posts 1001 and returns without any
        // request.
        if (isPublish()) {
            MeipianVideoService.updateVideo(mpVideo)
            ContainerService.refresh()
            EventBus.getDefault().post(CodedBusEvent(1001))
            return
        }

        MPApplication.current().appComponent().api().a(ShortVideoService::class.java)
                .l(params)
                .compose(ApiResultTransformer())
                .subscribe({
                    MeipianVideoService.updateVideo(mpVideo)
                }, {}, {}, {})
    }


    /**
     * The parameter worksType shadows the field, so the branches in the response handler follow
     * the value passed in, not the current field.
     */
    private fun updateSetting(maskId: String, worksType: Int) {
        val params = JSONObject()
        params.put("mask_id", maskId)
        params.put("works_type", worksType)
        MPApplication.current().appComponent().api().a(ShortVideoService::class.java)
                .r(params)
                .subscribe({ result ->
                    val code = result.c("code", true)
                    // Only these codes are treated as carrying data. Any other code, and any
                    // error, leaves the work unchanged.
                    when (code) {
                        1000, 64231, 64227, 64228, 64229 -> {
                            val data = result.getJSONObject("data")
                            data?.let {
                                // getIntValue yields 0 for a missing key, so these three fields
                                // fall back to 0.
                                articleRcmdState = data.getIntValue("rcmd_state")
                                is_contribute = data.getIntValue("is_contribute")
                                allowContribution = data.getIntValue("allow_contribution")
                                var col = data.getJSONObject("collection")
                                if (worksType == WorksType.Album.value()) {
                                    album!!.collection_name =
                                            col.a("name", true)
                                    album!!.collection_id =
                                            col.c("id", true)
                                    album!!.cover_img = data.a("cover_img_url", true)
                                    // This writes album.open_state only; this model's open_state,
                                    // which load() set earlier, keeps its old value.
                                    album!!.open_state = data.c("privacy", true)
                                } else {
                                    mpVideo!!.collection_name =
                                            col.a("name", true)
                                    mpVideo!!.collection_id =
                                            col.c("id", true)
                                    mpVideo!!.cover_url = data.a("cover_img_url", true)
                                    mpVideo!!.privacy = data.c("privacy", true)
                                }
                                // Resyncs collectionName and collectionId from the work just
                                // updated. It then copies location from data with online = true,
                                // so address_title is read from the address_title key.
                                loadCollectionInfo()
                                saveLocationData(data, true)

                                // The merged server values are saved to the local database before
                                // the load event is logged.
                                if (worksType == WorksType.Album.value()) {
                                    MPAlbumService.updateAlbum(album!!)
                                    a("album:setting:load")
                                } else {
                                    MeipianVideoService.updateVideo(mpVideo!!)
                                    var video = MeipianVideoService.getVideoByVideoMaskId(mpVideo!!.getMask_id())
                                    if (video == null) {
                                        AppLog.g("tag", "getvideo is: " + video);
                                    } else {
                                        AppLog.g("tag", "getvideo is null ");
                                    }
                                    a("video:setting:load")
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }, {}, {}, {})
    }

    /**
     * Called by load() and again after the server settings arrive, which is the only way these two
     * fields follow the work.
     */
    private fun loadCollectionInfo() {
        if (worksType == WorksType.Album.value()) {
            collectionName = album!!.collection_name
            collectionId = album!!.collection_id
        } else {
            collectionName = mpVideo!!.collection_name
            collectionId = mpVideo!!.collection_id
        }
    }

    /**
     * Changes only the work and its database row. Nothing is uploaded, and this model's open_state
     * is not updated.
     */
    fun updateWorkPrivacyToPublic() {
        if (worksType == WorksType.Album.value()) {
            album!!.open_state = AlbumPrivacy.PUBLIC.value()
            MPAlbumService.updateAlbum(album!!)
        } else {
            mpVideo!!.privacy = Privacy.PUBLIC.value()
            MeipianVideoService.updateVideo(mpVideo!!)
        }
    }

    /**
     * An id of -1 clears the collection: (-1, "x") stores ("", 0), while (7, "x") stores ("x", 7).
     * The database is written only when updateDB is true.
     */
    fun saveCollectionInfo(collectionIdTemp: Int, collectionNameTemp: String, updateDB: Boolean = false) {
        if (worksType == WorksType.Album.value()) {
            album!!.collection_name = if (-1 == collectionIdTemp) "" else collectionNameTemp
            album!!.collection_id = if (-1 == collectionIdTemp) 0 else collectionIdTemp
            if (updateDB)
                MPAlbumService.updateAlbum(album!!)
        } else {
            mpVideo!!.collection_name = if (-1 == collectionIdTemp) "" else collectionNameTemp
            mpVideo!!.collection_id = if (-1 == collectionIdTemp) 0 else collectionIdTemp
            if (updateDB)
                MeipianVideoService.updateVideo(mpVideo!!)
        }
    }


    /**
     * A null obj clears every location field, including target_poi. With online the title comes
     * from the address_title key, otherwise from the title key, and only the offline title is not
     * turned into "" when missing. target_poi is rebuilt with the key title, the shape
     * initLocationData reads back.
     */
    fun saveLocationData(obj: JSONObject?, online: Boolean = false) {
        if (obj != null) {
            if (worksType == WorksType.Album.value()) {
                album!!.address = obj.getString("address").orEmpty()
                album!!.address_title = if (online) obj.getString("address_title").orEmpty() else obj.getString("title")
                album!!.province = obj.getString("province").orEmpty()
                album!!.city = obj.getString("city").orEmpty()
                album!!.latitude = obj.getString("latitude").orEmpty()
                album!!.longitude = obj.getString("longitude").orEmpty()
                album!!.target_poi = JSONObject().apply {
                    put("address", album!!.address)
                    put("title", album!!.address_title)
                    put("province", album!!.province)
                    put("city", album!!.city)
                    put("latitude", album!!.latitude)
                    put("longitude", album!!.longitude)
                }.toJSONString()
            } else {
                mpVideo!!.address = obj.getString("address").orEmpty()
                mpVideo!!.address_title = if (online) obj.getString("address_title").orEmpty() else obj.getString("title")
                mpVideo!!.province = obj.getString("province").orEmpty()
                mpVideo!!.city = obj.getString("city").orEmpty()
                mpVideo!!.latitude = obj.getString("latitude").orEmpty()
                mpVideo!!.longitude = obj.getString("longitude").orEmpty()
                mpVideo!!.target_poi = JSONObject().apply {
                    put("address", mpVideo!!.address)
                    put("title", mpVideo!!.address_title)
                    put("province", mpVideo!!.province)
                    put("city", mpVideo!!.city)
                    put("latitude", mpVideo!!.latitude)
                    put("longitude", mpVideo!!.longitude)
                }.toJSONString()
            }
        } else {
            if (worksType == WorksType.Album.value()) {
                album!!.address = ""
                album!!.address_title = ""
                album!!.province = ""
                album!!.city = ""
                album!!.latitude = ""
                album!!.longitude = ""
                album!!.target_poi = ""
            } else {
                mpVideo!!.address = ""
                mpVideo!!.address_title = ""
                mpVideo!!.province = ""
                mpVideo!!.city = ""
                mpVideo!!.latitude = ""
                mpVideo!!.longitude = ""
                mpVideo!!.target_poi = ""
            }
        }
    }


    /**
     * Prefers the stored target_poi JSON; when it is empty, it builds an object of the same shape
     * from the individual fields.
     */
    private fun initLocationData() {
        if (worksType == WorksType.Video.value()) {
            selectPostionJSONObject = if (!TextUtils.isEmpty(mpVideo!!.target_poi)) {
                JSON.parseObject(mpVideo!!.target_poi)
            } else {
                JSONObject().apply {
                    put("address", mpVideo!!.address)
                    put("title", mpVideo!!.address_title)
                    put("province", mpVideo!!.province)
                    put("city", mpVideo!!.city)
                    put("latitude", mpVideo!!.latitude)
                    put("longitude", mpVideo!!.longitude)
                }
            }
        } else if (worksType == WorksType.Album.value()) {
            selectPostionJSONObject = if (!TextUtils.isEmpty(album!!.target_poi)) {
                JSON.parseObject(album!!.target_poi)
            } else {
                JSONObject().apply {
                    put("address", album!!.address)
                    put("title", album!!.address_title)
                    put("province", album!!.province)
                    put("city", album!!.city)
                    put("latitude", album!!.latitude)
                    put("longitude", album!!.longitude)
                }
            }
        }
    }

    /**
     * Sends the text with an empty title, the image count and a fixed page_limit of 4. A request
     * error goes to the empty handler and is ignored.
     */
    fun collectionRcmdByContent(content: String, imagecnt: Int) {
        val model: JSONObject = JSONObject()
        model["title"] = ""
        model["content"] = content
        model["imagecnt"] = imagecnt
        model["page_limit"] = 4
        collectionService.g(model)
                .subscribe({ result ->
                    if (result.containsKey("data")) {
                        try {
                            val data = result.a("data", true, JSONObject())
                            if (data.containsKey("list")) {
                                val array = data.a("list", true, JSONArray())
                                // An empty list returns early, keeping the previous
                                // guessTopicList.
                                if (array.isNotEmpty()) {
                                    guessTopicList.clear()
                                    val list = JSONObject.parseArray(array.toJSONString(), TopicSelectionItemBean::class.java)
                                    guessTopicList.addAll(list)
                                    // A closing entry with id and rcmded set to -100 and the name
                                    // 更多话题 is appended after the real topics.
                                    if (guessTopicList.isNotEmpty()) {
                                        var finalTopic = TopicSelectionItemBean()
                                        finalTopic.setId(-100)
                                        finalTopic.setRcmded(-100)
                                        finalTopic.setName("更多话题")
                                        guessTopicList.add(finalTopic)
                                    }
                                    a("load:list:guess:success")
                                    var showObject = JSONObject()
                                    showObject.put("source_page", "ShortContentEdit")
                                    GrowthEventTracker.a().a("guess_choosetalk", "show", showObject.toJSONString())

                                    // Built from list, not guessTopicList, so the appended -100
                                    // entry is left out. Ids of 0 are skipped, and each other
                                    // topic becomes id_model_source; for example, id 12 with
                                    // source x gives "12_x".
                                    val modelSource = list.mapNotNull {
                                        if (it.id != 0) {
                                            "${it.id}_" + it.model_source
                                        } else null
                                    }
                                    AppLog.c("collection:rcmd:bycontent:talk", modelSource.toString())
                                    var reportObject = JSONObject()
                                    reportObject.put("source_page", "ShortContentEdit")
                                    reportObject.put("talk_model_source", modelSource)
                                    GrowthEventTracker.a().a("guess_choosetalk", "topic_show", reportObject.toJSONString())
                                }
                            }
                        } catch (e: Exception) {
                            // Exceptions raised while parsing or reporting are only logged. If one
                            // happens after the clear, guessTopicList may be left partly filled.
                            AppLog.d("collection:rcmd:bycontent:talk", e.message)
                        }
                    }
                }, {})
    }
}
