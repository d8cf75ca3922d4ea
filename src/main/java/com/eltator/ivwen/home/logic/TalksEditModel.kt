package com.eltator.ivwen.home.logic

import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.ui.AbstractView
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.room.MPWorksDatabase
import com.umeng.apm.monitor.CollectionService
import com.umeng.apm.monitor.MPWorksShortContent
import kotlinx.coroutines.runBlocking

/**
 * The talk editor (/edit/talks, TalksEditView): the text, the photos or the one video chosen and the topic of a
 * short content. Opened with a dbid it edits that stored short content; publishing stores the talk in
 * t_short_content and hands it to the works publish queue, whose short-content publisher sends it to the server.
 */
class TalksEditModel : AbstractViewModel() {
    private var dbid = -1L
    private var collectionId = 0
    private var collectionName = ""
    private var noJumpFollow = false
    private var from = ""
    private var path = ""

    var shortContent: MPWorksShortContent? = null
    val images = ArrayList<ImageInfo>()
    var videoInfo: JSONObject? = null
    var hasVideo = false
    /** The editor's list rows: the images, the add button ([footerItem]), the place row and the topic row. */
    val slimLists = ArrayList<Any>()
    val footerItem = "footer"
    val guessTopics = ArrayList<TopicSelectionItemBean>()
    var topicName = ""
    var topicId = 0
    var topicFrom = ""
    /** False when the editor was opened from a topic: the talk stays in that topic. */
    var topicEnabled = true
    val showCollection = true
    val eventParams = JSONObject()
    val createEntry: String get() = from
    /** Opened from a stored short content, which can be kept as it is changed. */
    val fromDraft: Boolean get() = shortContent != null
    /** Opened from a page the editor goes back to, so publishing doesn't move on to the follow page. */
    val editMode: Boolean get() = noJumpFollow

    fun bindView(container: ViewGroup, view: AbstractView<TalksEditModel>, autoRender: Boolean) {
        createView(container, view, autoRender)
    }

    fun setDbid(dbid: Long) {
        this.dbid = dbid
    }

    fun setCollectionId(collectionId: Int) {
        this.collectionId = collectionId
    }

    fun setCollectionName(collectionName: String) {
        this.collectionName = collectionName
    }

    fun setNoJumpFollow(noJumpFollow: Boolean) {
        this.noJumpFollow = noJumpFollow
    }

    fun setFrom(from: String) {
        this.from = from
    }

    fun setPath(path: String) {
        this.path = path
        eventParams["path"] = path
    }

    fun getProperties(): JSONObject = eventParams

    fun getTalkId(): Int = collectionId

    /** Takes the topic the editor was opened with, then the stored short content of dbid, if any. */
    fun start() {
        if (collectionId > 0) {
            topicId = collectionId
            topicName = collectionName
            topicEnabled = from != "topic_short_content"
        }
        if (dbid <= 0) return
        val content = runBlocking { MPWorksDatabase.getInstance().mpWorksArticleDao.a(dbid) } ?: return
        shortContent = content
        if (content.collection_id > 0) {
            topicId = content.collection_id
            topicName = content.collection_name
        }
        val media = JSONArray.parseArray(content.media.ifEmpty { "[]" })
        if (media.size == 1 && media.getJSONObject(0).containsKey("duration")) {
            videoInfo = media.getJSONObject(0)
            hasVideo = true
        } else {
            for (i in 0 until media.size) {
                val item = media.getJSONObject(i)
                images.add(ImageInfo().apply {
                    path = item.getString("url")
                    width = item.getIntValue("width")
                    height = item.getIntValue("height")
                })
            }
        }
        a("short:content:load:success")
    }

    fun onImagesAdded() {
        eventParams["is_photo"] = 1
    }

    fun onVideoSelected(videoInfo: JSONObject) {
        eventParams["is_video"] = 1
        eventParams["duration"] = videoInfo.getIntValue("duration")
    }

    /** Asks the server for at most 4 topics that suit the text and the number of photos. */
    fun loadGuessTopics(content: String, imageCount: Int) {
        val body = JSONObject()
        body["title"] = ""
        body["content"] = content
        body["imagecnt"] = imageCount
        body["page_limit"] = 4
        val service = MPApplication.current().appComponent().api().a(CollectionService::class.java)
        disposables.add(service.g(body).subscribe({ result ->
            val list = result.getJSONObject("data")?.getJSONArray("list")
            if (!list.isNullOrEmpty()) {
                guessTopics.clear()
                guessTopics.addAll(list.toJavaList(TopicSelectionItemBean::class.java))
                guessTopics.add(TopicSelectionItemBean().apply {
                    setId(-100)
                    setRcmded(-100)
                    setName("更多话题")
                })
                a("load:list:guess:success")
            }
        }, {}))
    }

    /** Stores the talk as a short content and puts it in the works publish queue. */
    fun publish(content: String, images: List<ImageInfo>, createEntry: String) {
        val talk = fill(shortContent ?: MPWorksShortContent(), content, images)
        talk.create_time = System.currentTimeMillis()
        talk.dbid = runBlocking { MPWorksDatabase.getInstance().mpWorksArticleDao.a(talk) }
        MPWorksPublishService.publish(talk, JSONObject().fluentPut("from", createEntry).fluentPut("path", path))
        a("talks:publish:success")
    }

    /** Keeps the changed text, media and topic in the stored short content. */
    fun saveDraft(content: String) {
        val talk = fill(shortContent ?: return, content, images)
        runBlocking { MPWorksDatabase.getInstance().mpWorksArticleDao.update(talk) }
        a("talks:saveDraft:success")
    }

    private fun fill(talk: MPWorksShortContent, content: String, images: List<ImageInfo>): MPWorksShortContent {
        talk.content = content
        val media = JSONArray()
        val video = videoInfo
        if (hasVideo && video != null) {
            media.add(video)
        } else {
            for (image in images) {
                media.add(JSONObject().fluentPut("type", "img").fluentPut("url", image.path)
                    .fluentPut("width", image.width).fluentPut("height", image.height))
            }
        }
        talk.media = media.toJSONString()
        talk.collection_id = if (topicId > 0) topicId else 0
        talk.collection_name = if (topicId > 0) topicName else ""
        return talk
    }

    fun trackEvent(event: String, createEntry: String) {
        trackEvent(event, JSONObject(eventParams).fluentPut("create_entry", createEntry))
    }

    /** Leaves the editor: stops the requests still running. */
    fun cleanup() {
        onUnload()
    }
}
