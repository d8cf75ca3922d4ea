/*
 * Backs the publish-settings step for a locally stored album or video draft. publishWorkType picks
 * the kind of work, and dbID picks the row that settingModelLoad reads through MPAlbumService or
 * MeipianVideoService. Loading copies collection, location and privacy values from that entity
 * into this model's fields. After that, each setter writes its change onto the loaded entity and
 * persists it through the same service. For videos, msVideoCompose starts a compose whose paths
 * sit in shared fields, and one lazily registered callback stores the result URL and copies the
 * file to the gallery.
 */
package com.eltator.ivwen.video.logic

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.umeng.apm.monitor.CollectionService
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.GalleryUtils
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.video.veltatix.VeltaTixVideoManager
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import java.io.File

/**
 * Holds album and video state side by side; settingModelLoad fills only the one that matches
 * publishWorkType, and the other stays null.
 */
class AlbumPublishSettingModel : RxViewModel() {

    /**
     * Always passes checkCompose = true, but only the video branch of settingModelLoad forwards
     * that flag.
     */
    override fun load() {
        settingModelLoad(true)
    }

    /**
     * Set by settingModelLoad for album work and left null for video work; every album path
     * dereferences it with !!, so a successful load must come first.
     */
    var album: VideoAlbum? = null

    /**
     * Video counterpart of album; msVideoCompose and the video branches also dereference it with
     * !!.
     */
    var mpVideo: MeipianVideo? = null

    /**
     * Returned by canBindTopic; nothing in this class changes it from false.
     */
    var enableCollectionSeclction = false

    /**
     * Returned by getParams; it is never assigned here, so it stays null unless set from outside.
     */
    var extData: JSONObject? = null

    /**
     * 是否有合集选择
     */
    var hasCollectionSeclction: Boolean = false

    /**
     * Built by initLocationData from the entity's target_poi, or from its separate address fields
     * when target_poi is empty; saveLocationData does not refresh it.
     */
    var selectPostionJSONObject: JSONObject? = null//已选地址

    /**
     * collectionId and collectionName mirror the entity after loadCollectionInfo; setTopicId and
     * setTopicName change only these copies, while saveCollectionInfo writes to the entity
     * instead.
     */
    var collectionId: Int = 0
    /**
     * Set only through setLastTopicId and setLastTopicName and never persisted here, unlike the
     * entity's old_collection fields that settingModelLoad takes from collectionInfo.
     */
    var oldCollectionId: Int = 0
    var collectionName: String = ""
    var oldCollectionName: String = ""

    /**
     * Created lazily by msVideoCompose and registered with VeltaTixVideoManager once; later calls
     * reuse it, so it reads paths from the fields below rather than capturing them.
     */
    var composeCallBack: VeltaTixVideoManager.ComposeCallBack? = null
    /**
     * Written by each msVideoCompose call before the compose starts and read in
     * onComposeCompleted, so a completion always sees the paths of the latest call.
     */
    private var currentComposePath = ""
    private var currentOutputPath = ""

    var needWaterMark = false

    /**
     * JSON text with collection_name and collection_id, plus old_collection_name and
     * old_collection_id for albums; when non-empty, settingModelLoad applies it to the entity and
     * saves it.
     */
    var collectionInfo: String = ""//返回的合集数据

    /**
     * 0 标题输入框
     * 1 正文输入框
     * 2 话题加号
     */
    var topicSelectFromType = ""

    /**
     * Passed unchanged as the first argument of msCompose.
     */
    var noJumpFollow : Boolean = false

    var allow_contribution: Int = 0

    /**
     * Local database id of the draft; -1 means none, and msVideoCompose returns early on that
     * value.
     */
    var dbID: Int = -1
    /**
     * Overwritten on each load with album.open_state or video.privacy.
     */
    var mPrivacyTemp = AlbumPrivacy.PUBLIC.value()
    /**
     * Cleared and refilled with exactly one element, the loaded album or video, on each successful
     * load; getDataList returns this same list object.
     */
    var data = mutableListOf<Any>()
    /**
     * On load it receives mask_id, with an empty string when the entity has none.
     */
    var growthData = JSONObject()
    /**
     * Any value other than Album or Video makes settingModelLoad and updateArticleSettingConfirm
     * do nothing, while updateCover, updateContainerId and saveLocationData treat every non-album
     * value as video.
     */
    var publishWorkType = WorksType.Album.value()
    var analyticsMainPage = ""
    var isChangeTitle = true

    /**
     * 合集新增or修改
     */
    var isUpdate: Boolean = true

    /**
     * Filled by collectionRcmdByContent with the suggested topics, followed by one sentinel entry.
     */
    var guessTopicList: MutableList<TopicSelectionItemBean> = mutableListOf()

    /**
     * Created once when the model is constructed, from the application's API component.
     */
    var collectionService: CollectionService = MPApplication.getInstance().appComponent().api().a(CollectionService::class.java)


    /**
     * Both branches run the same steps: read the row by dbID, apply collectionInfo if present,
     * reset data, copy privacy and mask_id, then build the location and collection fields.
     * initLocationData and loadCollectionInfo must come after the entity is set, because both
     * dereference it with !!.
     */
    fun settingModelLoad(checkCompose: Boolean = false) {
        if(publishWorkType == WorksType.Album.value()){
            album = MPAlbumService.getAlbumByDbId(dbID)

            // A missing row stops the load before data, privacy, location or collection fields
            // change; album itself is left null.
            if (album == null) {
                this.a("album:load:failed")
                return
            }
            if (!TextUtils.isEmpty(collectionInfo)) {
                var json: JSONObject = JSON.parseObject(collectionInfo)
                var collection_name = json.a("collection_name", true)
                // getIntValue yields 0 for a missing key, so collectionInfo without collection_id
                // resets the entity's collection id to 0 and leaves isUpdate as it was.
                var collection_id = json.getIntValue("collection_id")

                var old_collection_name = json.a("old_collection_name", true)
                var old_collection_id = json.getIntValue("old_collection_id")

                // A non-zero id, e.g. collection_id 12, sets isUpdate to false; nothing in this
                // class sets it back to true.
                if(collection_id != 0){
                    isUpdate = false
                }

                album!!.collection_name = collection_name
                album!!.collection_id = collection_id
                album!!.old_collection_id = old_collection_id
                album!!.old_collection_name = old_collection_name
                // Persisted at once, before the rest of the load runs.
                MPAlbumService.updateAlbum(album!!)
            }

            data.clear()
            data.add(album!!)
            mPrivacyTemp = album!!.open_state
            growthData.put("mask_id", album!!.mask_id ?: "")

            initLocationData()
            loadCollectionInfo()

            AppLog.i("meipian:album:edit:content:publish", JSON.toJSONString(album))
            this.a("album:setting:load")
        }else if(publishWorkType == WorksType.Video.value()){
            mpVideo = MeipianVideoService.getVideoByDbid(dbID)
            if (mpVideo == null) {
                this.a("video:load:failed")
                return
            }
            if (!TextUtils.isEmpty(collectionInfo)) {
                var json: JSONObject = JSON.parseObject(collectionInfo)
                var collection_name = json.a("collection_name", true)
                var collection_id = json.getIntValue("collection_id")

                if(collection_id != 0){
                    isUpdate = false
                }

                mpVideo!!.collection_name = collection_name
                mpVideo!!.collection_id = collection_id
                MeipianVideoService.updateVideo(mpVideo!!)
            }

            data.clear()
            data.add(mpVideo!!)
            mPrivacyTemp = mpVideo!!.privacy
            growthData.put("mask_id", mpVideo!!.mask_id ?: "")
            initLocationData()
            loadCollectionInfo()

            AppLog.i("meipian:video:edit:content:publish", JSON.toJSONString(mpVideo))
            this.a("video:setting:load", checkCompose)
        }
    }

    /**
     * Persists whichever entity publishWorkType selects, through updateAlbum or updateVideo, so
     * hasCollectionSeclction also becomes true.
     */
    fun updateArticleSettingConfirm() {
        if(publishWorkType == WorksType.Album.value()){
            this.updateAlbum()
        }else if(publishWorkType == WorksType.Video.value()){
            this.updateVideo()
        }
    }

    /**
     * An album keeps both the image and its crop; a video has only cover_url, so coverCrop is
     * dropped on that path.
     */
    fun updateCover(coverImg: String, coverCrop: String) {
        if(publishWorkType == WorksType.Album.value()){
            album!!.cover_img = coverImg
            album!!.cover_crop = coverCrop
            this.a("album:update:cover")
            this.updateAlbum()
        }else{
            mpVideo!!.cover_url = coverImg
            this.a("video:update:cover")
            this.updateVideo()
        }
    }

    fun updateContainerId(containerId: Int) {
        if(publishWorkType == WorksType.Album.value()){
            album!!.container_id = containerId
            this.a("album:update:container")
            this.updateAlbum()
        }else{
            mpVideo!!.container_id = containerId
            this.a("video:update:container")
            this.updateVideo()
        }
    }

    /**
     * Saving through updateAlbum or updateVideo also sets hasCollectionSeclction; saveLocationData
     * and saveCollectionInfo call the services directly and leave the flag alone.
     */
    fun updateAlbum() {
        hasCollectionSeclction = true
        MPAlbumService.updateAlbum(album!!)
    }

    fun updateVideo(){
        hasCollectionSeclction = true
        MeipianVideoService.updateVideo(mpVideo!!)
    }

    //需要检查一下本地草稿图片
    fun checkLocalResourceFile(): Boolean {
        // Scans sub_img_files in order and stops at the first entry whose imgPath is a local path
        // (not starting with http) with no file on disk. Non-object entries and empty paths are
        // skipped. For example, a lost file in the third entry gives the message with index 3 and
        // returns false.
        val jsonObject = JSON.parseObject(album!!.getExtra())
        val jsonArray = jsonObject.getJSONArray("sub_img_files")
        // No sub_img_files array counts as nothing missing, so the check passes.
        if (jsonArray != null) {
            for ((i, o) in jsonArray.withIndex()) {
                if (o !is JSONObject) continue
                val picWatermark = o.a("imgPath", true)
                if (!TextUtils.isEmpty(picWatermark)
                        && !picWatermark.startsWith("http")
                        && !File(picWatermark).exists()
                ) {
                    AppLog.c("album:publish:check:image", picWatermark)
                    a("album:publish:check:image", "影集第${i + 1}个段落图片丢失，请重新添加")
                    return false
                }
            }
        }

        return true
    }

    fun saveDraftCauseofAudioShare() {
        a("album:savedrafe:causeof:shareaudio")
    }

    //推荐合集
    fun collectionRcmdByContent(content: String, imagecnt: Int) {
        // Sends the content and image count with an empty title and page_limit 4. The error
        // callback is empty, so a failed request leaves guessTopicList unchanged.
        var hashMapParams = JSONObject();
        hashMapParams.put("title", "")
        hashMapParams.put("content", content)
        hashMapParams.put("imagecnt", imagecnt)
        hashMapParams.put("page_limit",4)
        collectionService.g(hashMapParams).subscribe({
            // 处理数据
            if (it.containsKey("data")) {
                try {
                    var dataItem = it.a("data", true, JSONObject())
                    if (dataItem.containsKey("list")) {
                        val jsonArray = dataItem.a("list", true, JSONArray())
                        // An empty list keeps the earlier suggestions; only a non-empty one
                        // replaces them.
                        if (!jsonArray.isEmpty()) {
                            guessTopicList.clear()
                            val list = JSONObject.parseArray(jsonArray.toJSONString(), TopicSelectionItemBean::class.java)
                            guessTopicList.addAll(list)
                            if (guessTopicList.isNotEmpty()) {
                                // Sentinel with id and rcmded -100, appended after the real topics
                                // so it always comes last.
                                val moreTopicBean = TopicSelectionItemBean()
                                moreTopicBean.id = -100
                                moreTopicBean.rcmded = -100
                                moreTopicBean.name = "更多话题"
                                guessTopicList.add(moreTopicBean)
                            }

                            a("load:list:guess:success")
                            GrowthEventTracker.a().a("guess_choosetalk", "show", JSONObject().apply { put("source_page","ShortContentEdit") }.toJSONString())

                            val talkModelSources = mutableListOf<String>()
                            // Builds one id_model_source string per returned topic with a non-zero
                            // id; e.g. id 7 with model_source abc gives 7_abc. The sentinel is not
                            // in list, so it is never reported.
                            for (item in list) {
                                if (item.id != 0) {
                                    var sourceInfo = "${item.id}" + "_"
                                    sourceInfo += item.model_source
                                    talkModelSources.add(sourceInfo)
                                }
                            }

                            AppLog.c("collection:rcmd:bycontent:talk", talkModelSources.toString())
                            GrowthEventTracker.a().a("guess_choosetalk", "topic_show", JSONObject().apply { put("source_page","ShortContentEdit");put("talk_model_source",talkModelSources) }.toJSONString())
                        }
                    }
                } catch (e: Exception) {
                    // Parse errors are only logged; by then guessTopicList may already be cleared
                    // or partly filled.
                    AppLog.d("collection:rcmd:bycontent:talk", e.message)
                }
            }
        }, {

        })
    }

    /**
     * A non-empty target_poi is parsed as-is. Otherwise the object is rebuilt from the separate
     * fields under the keys address, title, province, city, latitude and longitude, the same keys
     * saveLocationData reads back.
     */
    private fun initLocationData() {
        if(publishWorkType == WorksType.Video.value()){
            if (!TextUtils.isEmpty(mpVideo!!.target_poi)) {
                selectPostionJSONObject = JSON.parseObject(mpVideo!!.target_poi)
            } else {
                selectPostionJSONObject = JSONObject()
                selectPostionJSONObject?.put("address", mpVideo!!.address)
                selectPostionJSONObject?.put("title", mpVideo!!.address_title)
                selectPostionJSONObject?.put("province", mpVideo!!.province)
                selectPostionJSONObject?.put("city", mpVideo!!.city)
                selectPostionJSONObject?.put("latitude", mpVideo!!.latitude)
                selectPostionJSONObject?.put("longitude", mpVideo!!.longitude)
            }
        }else if(publishWorkType == WorksType.Album.value()){
            if (!TextUtils.isEmpty(album!!.target_poi)) {
                selectPostionJSONObject = JSON.parseObject(album!!.target_poi)
            } else {
                selectPostionJSONObject = JSONObject()
                selectPostionJSONObject?.put("address", album!!.address)
                selectPostionJSONObject?.put("title", album!!.address_title)
                selectPostionJSONObject?.put("province", album!!.province)
                selectPostionJSONObject?.put("city", album!!.city)
                selectPostionJSONObject?.put("latitude", album!!.latitude)
                selectPostionJSONObject?.put("longitude", album!!.longitude)
            }
        }
    }

    /**
     * A non-null object is split into the entity's fields, with a missing key stored as an empty
     * string, and also kept whole in target_poi. Null clears every location field. Either way the
     * entity is saved once at the end.
     */
    fun saveLocationData(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            if(publishWorkType == WorksType.Album.value()){
                album!!.address =  jsonObject.getString("address") ?: ""
                album!!.address_title =  jsonObject.getString("title") ?: ""
                album!!.province =  jsonObject.getString("province") ?: ""
                album!!.city =  jsonObject.getString("city") ?: ""
                album!!.latitude =  jsonObject.getString("latitude") ?: ""
                album!!.longitude =  jsonObject.getString("longitude") ?: ""
                album!!.target_poi =  jsonObject.toJSONString() ?: ""
            }else{
                mpVideo!!.address =  jsonObject.getString("address") ?: ""
                mpVideo!!.address_title =  jsonObject.getString("title") ?: ""
                mpVideo!!.province =  jsonObject.getString("province") ?: ""
                mpVideo!!.city =  jsonObject.getString("city") ?: ""
                mpVideo!!.latitude =  jsonObject.getString("latitude") ?: ""
                mpVideo!!.longitude =  jsonObject.getString("longitude") ?: ""
                mpVideo!!.target_poi =  jsonObject.toJSONString() ?: ""
            }
        } else {
            if(publishWorkType == WorksType.Album.value()){
                album!!.address = ""
                album!!.address_title =  ""
                album!!.province = ""
                album!!.city = ""
                album!!.latitude = ""
                album!!.longitude = ""
                album!!.target_poi =  ""
            }else{
                mpVideo!!.address = ""
                mpVideo!!.address_title =  ""
                mpVideo!!.province = ""
                mpVideo!!.city = ""
                mpVideo!!.latitude = ""
                mpVideo!!.longitude = ""
                mpVideo!!.target_poi =  ""
            }
        }
        if(publishWorkType == WorksType.Album.value()){
            MPAlbumService.updateAlbum(album!!)
        }else {
            MeipianVideoService.updateVideo(mpVideo!!)
        }
    }

    /*
       *新增,修改合集信息
       */
    fun saveCollectionInfo(collectionId: Int, collectionName: String) {
        // Writes the id and name onto the entity and saves it; collectionId and collectionName
        // keep their values until the next load.
        if(publishWorkType == WorksType.Album.value()){
            album!!.collection_name = collectionName
            album!!.collection_id = collectionId
            MPAlbumService.updateAlbum(album!!)
        }else {
            mpVideo!!.collection_name = collectionName
            mpVideo!!.collection_id = collectionId
            MeipianVideoService.updateVideo(mpVideo!!)
        }
    }

    /**
     * Copies the entity's collection into the fields the topic getters return.
     */
    private fun loadCollectionInfo() {
        if(publishWorkType == WorksType.Album.value()){
            collectionName = album!!.collection_name
            collectionId = album!!.collection_id
        }else{
            collectionName = mpVideo!!.collection_name
            collectionId = mpVideo!!.collection_id
        }
    }


    /**
     * Reuses local_compose_path from video_data when present, or else makes a new msvideo_ file
     * under the compose directory. The gallery copy always gets a fresh random name under the
     * camera directory.
     */
    fun msVideoCompose() {
        // A dbID of -1 means no draft was loaded, so there is nothing to compose.
        if (dbID.toLong() == -1L) {
            AppLog.d("VeltaTixVideoManager", "func msVideoCompose return cause dbID is -1")
            return
        }
        var composePath = ""
        if (!TextUtils.isEmpty(mpVideo!!.video_data)) {
            val ext = JSONObject.parseObject(mpVideo!!.video_data)
            if (ext != null) {
                composePath = ext.a("local_compose_path", true)
            }
        }
        if (TextUtils.isEmpty(composePath)) {
            composePath = VeltaTixVideoManager.instance.getComposeDir() + "msvideo_" + CryptoUtils.generateUuid() + ".mp4"
        }
        val outputPath = FileUtils.getCameraDirPath("Camera", MPApplication.getInstance()) + CryptoUtils.generateUuid() + ".mp4"
        // Stored in fields so the single shared callback sees this call's paths rather than those
        // of its first call.
        currentComposePath = composePath
        currentOutputPath = outputPath
        // The callback is created and registered only once per model, so repeated composes do not
        // add duplicate listeners.
        if (composeCallBack == null) {
            composeCallBack = object : VeltaTixVideoManager.ComposeCallBack {
                override fun onComposeProgress(progress: Int) {
                    AppLog.g("VeltaTixVideoManager", "VeltaTixVideoManager and onComposeProgress is: $progress")
                    a("video:msVideoCompose:onComposeProgress", progress)
                }

                override fun onComposeCompleted(isCancelByUser: Boolean) {
                    AppLog.g("VeltaTixVideoManager", "VeltaTixVideoManager and onComposeCompleted and isCancelByUser=$isCancelByUser")
                    val composePath = currentComposePath
                    val outputPath = currentOutputPath
                    // A cancelled compose clears the video's url, and any other completion points
                    // it at the compose file; either result is saved through updateVideo.
                    if (!isCancelByUser) {
                        mpVideo!!.url = composePath
                    } else {
                        mpVideo!!.url = ""
                    }

                    updateVideo()
                    a("video:msVideoCompose:onComposeCompleted", isCancelByUser)
                    //复制到本地相册

                    MPApplication.getInstance().executor.execute { //复制到本地相册
                        //试着复制到本地相册
                        try {
                            // The copy and gallery insert run on the application's executor. An
                            // output file that already exists is not copied again, and a failed
                            // copy is only printed.
                            if (!File(outputPath).exists()) {
                                FileUtils.copyFile(composePath, outputPath)
                                if (File(outputPath).exists()) {
                                    // The gallery insert runs only if the copy actually produced
                                    // the file.
                                    GalleryUtils.insertVideo(MPApplication.getInstance(), mpVideo!!.video_height, mpVideo!!.video_width, outputPath, mpVideo!!.duration.toLong())
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onComposeError() {
                    AppLog.g("VeltaTixVideoManager", "VeltaTixVideoManager and onComposeError")
                    a("video:msVideoCompose:onComposeError")
                }
            }
            VeltaTixVideoManager.instance.addComposeCallBack(composeCallBack)
        }
        // The compose starts on every call, whether or not the callback already existed.
        VeltaTixVideoManager.instance.msCompose(noJumpFollow,dbID, composePath)
    }


    /*
     * The publish settings screen (AlbumPublishSettingView) reads the fields above by these names.
     */
    fun getType(): Int = publishWorkType

    fun getDbid(): Int = dbID

    fun getDataList(): MutableList<Any> = data

    fun getTrackParams(): JSONObject = growthData

    /** Where the work was started from (its statistics' main page). */
    fun getCreateEntry(): String = analyticsMainPage

    fun getParams(): JSONObject? = extData

    fun canBindTopic(): Boolean = enableCollectionSeclction

    /**
     * True once a suggestion request has stored topics; the sentinel is only added after real
     * ones, so it never makes this true on its own.
     */
    fun hasGuessTopics(): Boolean = guessTopicList.isNotEmpty()

    fun getGuessTopics(): MutableList<TopicSelectionItemBean> = guessTopicList

    fun loadGuessTopics(content: String, imagecnt: Int) = collectionRcmdByContent(content, imagecnt)

    fun getTopicName(): String = collectionName

    /**
     * Changes only the in-memory name; updateTopic is what saves a topic to the entity.
     */
    fun setTopicName(name: String) {
        collectionName = name
    }

    fun getTopicId(): Int = collectionId

    fun setTopicId(id: Int) {
        collectionId = id
    }

    fun setLastTopicName(name: String) {
        oldCollectionName = name
    }

    fun setLastTopicId(id: Int) {
        oldCollectionId = id
    }

    /**
     * Persists through saveCollectionInfo, so the collectionId and collectionName fields stay as
     * they were.
     */
    fun updateTopic(id: Int, name: String) = saveCollectionInfo(id, name)

    fun setSelectFromType(type: String?) {
        // Null is stored as an empty string.
        topicSelectFromType = type ?: ""
    }

    /** How many times a topic was chosen on this screen. */
    var selectTimes = 0

    /**
     * Nothing in this class increments selectTimes, so it stays 0 unless set from outside.
     */
    fun getTimes(): Int = selectTimes

    fun setTitleChanged(changed: Boolean) {
        isChangeTitle = changed
    }

    var isChangeCover = false

    fun setCoverChanged(changed: Boolean) {
        isChangeCover = changed
    }

    /**
     * Becomes false once a loaded collectionInfo carried a non-zero collection_id.
     */
    fun isUpdated(): Boolean = isUpdate

    fun saveSettings() = updateArticleSettingConfirm()

    /**
     * Has the same preconditions as msVideoCompose: a loaded video and a dbID other than -1.
     */
    fun composeVideo() = msVideoCompose()

    /**
     * Null until composeVideo has run once.
     */
    fun getComposeListener(): VeltaTixVideoManager.ComposeCallBack? = composeCallBack

    /** "立即配乐": the music library, to set the work's music. */
    fun quickMusic() {
        // Opens the music-select route and passes analyticsMainPage along as analytics_mainpage.
        ARouter.getInstance().build("/videos/musicselect")
            .withString("analytics_mainpage", analyticsMainPage)
            .navigation()
    }

}
