/*
 * Holds the mixed list behind a "mine" works screen and rebuilds it from local services. load
 * picks one of three sources (drafts, a filtered query, or the works of containerId), then adds
 * header and template rows for container 1 or a draft marker for drafts, and passes a string key
 * to a. onPropertyChanged reacts to editor and video events on the main thread by updating cached
 * videos and calling load again. worksPublishRefresh stores a publishing message that
 * getWorksPosition and isPublishing then match against list items. removeCurContainer and
 * filterByCondition change container membership or replace the list through WorksService.
 */
package com.eltator.ivwen.mpmine.works.all

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageNotifyPublishWorks
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mpmine.bean.MineCoverInfo
import com.eltator.ivwen.mpmine.bean.SelectableItem
import com.eltator.ivwen.mpmine.bean.SpinnerItem
import com.eltator.ivwen.mpmine.bean.SpinnerType
import com.eltator.ivwen.mpworks.WorksCacheHelper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.service.WorksService
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.MainThreadHandler
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.umzid.pro.MeipianVideoDao
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * The instance is handed to AppPropertyChangeHub in init and again in onDestroy, and
 * onPropertyChanged is its override of PropertyChangeNotifier.a_2.
 */
class MineArticleModel : AbstractViewModel(), PropertyChangeNotifier.a_2 {

    /**
     * Selects which container load asks WorksService.findByContainer for; the value 1 also makes
     * load add the cover, selection and template rows.
     */
    var containerId: Int = 0
    var hasReportEvent: Boolean = false
    /**
     * When true, load shows the ArticleService draft list. It is checked before isFilter, so it
     * wins if both flags are set.
     */
    var isDraft: Boolean = false
    /**
     * When true (and isDraft is false), load shows WorksService.filterWorks() and returns early,
     * skipping printIcon. It also switches the scroll and back-top keys to their filter variants.
     */
    var isFilter: Boolean = false
    /**
     * Set only by worksPublishRefresh in this class and never cleared here, so isPublishing keeps
     * matching it until the next publish message replaces it.
     */
    var messageNotifyPublishWorks: MessageNotifyPublishWorks? = null
    var isInContainerDetailView: Boolean = false
    var noJumpFollow: Boolean = false
    var analyticsMainpage = ""
    /**
     * Rows may be works beans, MineCoverInfo, SelectableItem, JSONObject or a plain String marker,
     * so callers must check types. Only load and recoveryFilterData replace its contents.
     */
    private val allArticle = ArrayList<Any>()
    /**
     * Replaced by printIcon only when the stored entry is non-empty; otherwise it keeps its last
     * value, starting as an empty object.
     */
    var printIcon = JSONObject()
    var worksProperty = arrayListOf("最新创建", "最新修改", "最多阅读")
    var worksType = arrayListOf("全部类型", "加精文章", "文章", "视频")
    var worksStatus = arrayListOf("全部状态", "所有人可见", "被分享人可见", "凭密码可见", "仅自己可见", "付费阅读全文")
    /**
     * Built once on first read from the worksProperty strings at that moment. Later edits to
     * worksProperty do not reach this list, and each item starts unselected and tagged with the
     * WORKS_PROPERTY value.
     */
    val worksPropertyList by lazy {
        val m = arrayListOf<SpinnerItem>()
        worksProperty.forEach {
            m.add(SpinnerItem(it, SpinnerType.WORKS_PROPERTY.value, false))
        }
        m
    }
    /**
     * Same lazy pattern as worksPropertyList, frozen at first read from worksType and tagged with
     * the WORKS_TYPE value.
     */
    val worksTypeList by lazy {
        val m = arrayListOf<SpinnerItem>()
        worksType.forEach {
            m.add(SpinnerItem(it, SpinnerType.WORKS_TYPE.value, false))
        }
        m
    }
    /**
     * Same lazy pattern, frozen at first read from worksStatus and tagged with the WORKS_STATUS
     * value.
     */
    val worksStatusList by lazy {
        val m = arrayListOf<SpinnerItem>()
        worksStatus.forEach {
            m.add(SpinnerItem(it, SpinnerType.WORKS_STATUS.value, false))
        }
        m
    }

    init {
        AppPropertyChangeHub.a.a().a(this)
    }

    /**
     * Returns the live list itself, not a copy, so the caller sees every later load or filter
     * change.
     */
    fun getAllArticle(): ArrayList<Any> {
        return this.allArticle
    }

    /**
     * Computed on every read. It is true as soon as one JSONObject element has an integer "type"
     * of 2; other element types are ignored, and a missing "type" reads as 0 in fastjson.
     */
    val shouldHideSearchView: Boolean
        get() {
            return bct.a().av()
                    .filterIsInstance<JSONObject>()
                    .any { it.getIntValue("type") == 2 }
        }

    override fun onPropertyChanged(sender: Any?, propertyName: String?) {
        // All branches run on the main thread, so the list changes and reloads happen there
        // whatever thread sent the event.
        MainThreadHandler.runOnMainThread {
            if (propertyName == "editor:article:delete:success"
                    || propertyName == "editor:article:back:draft"
                    || propertyName == "editor:article:back:draft:not"
                    || propertyName == "editor:article:publish:success"
                    || propertyName == "editor:article:back:draft:delete"
                    || propertyName == "home:mine:videolist:refresh"
                    || propertyName == "VideoBanedModel:property:video:baned:success"
            ) {
                refreshList()
            } else if (propertyName == "mpvideo:coreplay:videoinfo:update:" + AppConfig.VIDEO_SOURCE_MINE
                    || propertyName == "mpvideo:coreplay:videoinfo:update:" + AppConfig.VIDEO_SOURCE_WORKS) {
                if (sender is JSONObject) {
                    // Only the first MeipianVideo whose video_id equals the sender's "id" is
                    // updated. Its five counters are copied and persisted, then the loop stops.
                    for (item in allArticle) {
                        if (item is MeipianVideo) {
                            if (item.video_id == sender.getIntValue("id")) {
                                item.is_praised = sender.getIntValue("is_praised")
                                item.praise_count = sender.getIntValue("praise_count")
                                item.comment_count = sender.getIntValue("comment_count")
                                item.share_count = sender.getIntValue("share_count")
                                item.privacy = sender.getIntValue("privacy")
                                MeipianVideoService.updateVideo(item)
                                break
                            }
                        }
                    }
                    // Runs whenever the sender is a JSONObject, even if no row matched the id.
                    refreshList()
                }
            } else if (propertyName == "mpvideo:coreplay:videoinfo:delete:myvideo" && sender is JSONObject) {
                val dao = MeipianVideoDao()
                // Without an "id" key nothing is deleted and the list is not reloaded.
                if (sender.containsKey("id")) {
                    val video = dao.b(sender.getIntValue("id"))
                    WorksService.deleteVideo(video)
                    refreshList()
                }
            }
        }
    }

    override fun load() {
        // The draft list is always fetched, even outside draft mode, because the container-1
        // branch below uses its size and its first item for the cover row.
        val list = ArticleService().getArticleList()
        allArticle.clear()
        when {
            isDraft -> allArticle.addAll(list)
            isFilter -> allArticle.addAll(WorksService.filterWorks())
            else -> allArticle.addAll(WorksService.findByContainer(this.containerId, true))
        }
        // Filter mode ends here, so no header rows are added, printIcon is not refreshed, and only
        // the filter key is passed to a.
        if (isFilter) {
            a("mine:article:list:filter:success")
            return
        }
        // Example: with three drafts whose first is a MeipianArticle and two templates, the result
        // is SelectableItem, MineCoverInfo(draftCount 3), the container works,
        // "sample_article_header_view", then two template JSONs.
        if (this.containerId == 1 && !isDraft) {
            if (list.isNotEmpty()) {
                val obj = list.firstOrNull()
                val cover: String
                var cropJson = ""
                // Only articles and albums carry a crop string; a video gets its cover_url and an
                // empty crop, and any other type gets empty values.
                when (obj) {
                    is MeipianArticle -> {
                        cover = obj.cover_img_url ?: ""
                        cropJson = obj.cover_crop ?: ""
                    }
                    is MeipianVideo -> {
                        cover = obj.cover_url
                    }
                    is VideoAlbum -> {
                        cover = obj.cover_img ?: ""
                        cropJson = obj.cover_crop ?: ""
                    }
                    else -> {
                        cover = ""
                    }
                }
                val model = MineCoverInfo().apply {
                    draftCount = list.size
                    coverImageUrl = cover
                    coverCrop = cropJson
                }
                // Inserted at 0 before SelectableItem is also inserted at 0, so the final order is
                // SelectableItem first and MineCoverInfo second.
                allArticle.add(0, model)
            }
            // Added even when there are no drafts, so container 1 always starts with a
            // SelectableItem row.
            allArticle.add(0, SelectableItem())
            val draftTemplate = WorksService.findArticleList()
            if (draftTemplate.isNotEmpty()) {
                // The plain String marks where template rows begin, and each template follows it
                // as fastjson's JSON form of the object.
                allArticle.add("sample_article_header_view")
                draftTemplate.forEach {
                    allArticle.add(JSON.toJSON(it))
                }
            }
        } else if (isDraft && allArticle.size > 0) {
            allArticle.add(0, JSONObject().apply {
                put("is_draft", true)
            })
        }
        printIcon()
        a("mine:article:list:load:success")
    }

    /**
     * Called by every reload event in onPropertyChanged. It adds nothing over load.
     */
    fun refreshList() {
        load()
    }

    fun worksPublishRefresh(message: MessageNotifyPublishWorks) {
        // Stored before load so isPublishing can already match rows while the new list is shown.
        messageNotifyPublishWorks = message
        load()
        // Searched after load so the index points into the rebuilt list. A result of -1 sends no
        // scroll notification.
        val position = getWorksPosition(message)
        if (position != -1) {
            if (isFilter) {
                notifyPropertyChanged("mine:article:list:filter:scroll:position", position)
            } else {
                notifyPropertyChanged("mine:article:list:scroll:position", position)
            }
        }
    }

    /**
     * The index counts every row, including SelectableItem, MineCoverInfo and template rows, so it
     * matches the list position as shown. In container 1 with drafts, the first work sits at index
     * 2.
     */
    private fun getWorksPosition(message: MessageNotifyPublishWorks): Int {
        var index = 0
        allArticle.forEach {
            if (it is MeipianArticle) {
                // Items not yet on the server (empty server_id or mask_id) are matched by their
                // local numeric id. All others are matched by mask id. In both cases the message's
                // works type must also agree.
                if (TextUtils.isEmpty(it.server_id)) {
                    if (it.id == message.worksId.toInt() && message.worksType == WorksType.Article.value()) {
                        return index
                    }
                } else {
                    if (it.server_id == message.worksMaskId && message.worksType == WorksType.Article.value()) {
                        return index
                    }
                }
            } else if (it is VideoAlbum) {
                if (TextUtils.isEmpty(it.mask_id)) {
                    if (it.dbid == message.worksId.toInt() && message.worksType == WorksType.Album.value()) {
                        return index
                    }
                } else {
                    if (it.mask_id == message.worksMaskId && message.worksType == WorksType.Album.value()) {
                        return index
                    }
                }
            } else if (it is MeipianVideo) {
                if (TextUtils.isEmpty(it.mask_id)) {
                    if (it.id == message.worksId.toInt() && message.worksType == WorksType.Video.value()) {
                        return index
                    }
                } else {
                    if (it.mask_id == message.worksMaskId && message.worksType == WorksType.Video.value()) {
                        return index
                    }
                }
            }
            index++
        }
        return -1
    }

    /**
     * Uses the same matching rules as getWorksPosition but against a single row. With no stored
     * message, or for any row type other than the three works beans, it returns false.
     */
    fun isPublishing(any: Any): Boolean {
        messageNotifyPublishWorks?.also { message ->
            if (any is MeipianArticle) {
                if (TextUtils.isEmpty(any.server_id)) {
                    if (any.id == message.worksId.toInt() && message.worksType == WorksType.Article.value()) {
                        return true
                    }
                } else {
                    if (any.server_id == message.worksMaskId && message.worksType == WorksType.Article.value()) {
                        return true
                    }
                }

            } else if (any is VideoAlbum) {
                if (TextUtils.isEmpty(any.mask_id)) {
                    if (any.dbid == message.worksId.toInt() && message.worksType == WorksType.Album.value()) {
                        return true
                    }
                } else {
                    if (any.mask_id == message.worksMaskId && message.worksType == WorksType.Album.value()) {
                        return true
                    }
                }
            } else if (any is MeipianVideo) {
                if (TextUtils.isEmpty(any.mask_id)) {
                    if (any.id == message.worksId.toInt() && message.worksType == WorksType.Video.value()) {
                        return true
                    }
                } else {
                    if (any.mask_id == message.worksMaskId && message.worksType == WorksType.Video.value()) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun backTop() {
        // As with the scroll keys, the filter variant is chosen while isFilter is set.
        if (isFilter) {
            a("mine:article:list:filter:back:top")
        } else {
            a("mine:article:list:back:top")
        }
    }

    fun onFragmentResume() {
        try {
            // Only MeipianArticle rows with non-empty cache fields are touched. One exception ends
            // the loop for the remaining rows.
            for (i in allArticle) {
                if (i is MeipianArticle) {
                    if (!TextUtils.isEmpty(i.cover_cache)) {
                        WorksCacheHelper.cacheCover(i, true)
                    }
                    if (!TextUtils.isEmpty(i.setting_cache)) {
                        WorksCacheHelper.cacheSetting(i)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onDestroy() {
        // Pairs with the call in init on the same hub object, passing this instance.
        AppPropertyChangeHub.a.a().b(this)
    }

    fun printIcon() {
        try {
            // The stored value is parsed as a JSON object only when non-empty.
            val printUser = GlobalKvStore.a.a("print_entry_user")
            if (!TextUtils.isEmpty(printUser)) {
                this.printIcon = JSON.parseObject(printUser)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only the branch matching worksType does work in onNext. A lookup that finds nothing returns
     * early, so containers are not reloaded, no event is posted and no toast is shown. Example:
     * moving an article from container 5 to 7 first removes it from 5, then sets container_id 7 on
     * both stored copies.
     */
    fun removeCurContainer(newContainerId: Int, worksType: Int, maskId: String, orgContainerId: Int) {
        val obj = JSONObject().apply {
            put("container_id", newContainerId)
            put("works_type", worksType)
            put("mask_id", maskId)
        }
        // Albums go through y() and all other types through g(). Only the album path posts
        // CodedBusEvent(1200) in addition to CodedBusEvent(1001).
        if (worksType == WorksType.Album.value()) {
            MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java).y(obj)
                    .compose(ApiResultTransformer(true))
                    .subscribe(object : Observer<JSONObject> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: JSONObject) {
                            if (worksType == WorksType.Article.value()) {
                                val article = WorksService.findArticle(maskId) ?: return
                                // Container 1 is never removed from here; it is the same id for
                                // which load builds the header rows.
                                if (orgContainerId != 1) {
                                    if (ContainerService.isInContainer(article.server_id, WorksType.Article, orgContainerId)) {
                                        ContainerService.removeFromContainer(article.server_id, WorksType.Article, orgContainerId)
                                    }
                                }
                                // Two copies are updated, the WorksService record and the
                                // ArticleService article, so both stores agree on the new
                                // container.
                                article.setContainer_id(newContainerId)
                                WorksService.updateArticle(article)
                                val article_article = ArticleService.findArticle(maskId)
                                if (article_article != null) {
                                    article_article.container_id = newContainerId
                                    ArticleService().saveArticle(article_article)
                                }
                            } else if (worksType == WorksType.Video.value()) {
                                val video = WorksService.findVideo(maskId) ?: return
                                if (orgContainerId != 1) {
                                    if (ContainerService.isInContainer(video.mask_id, WorksType.Video, orgContainerId)) {
                                        ContainerService.removeFromContainer(video.mask_id, WorksType.Video, orgContainerId)
                                    }
                                }
                                video.setContainer_id(newContainerId)
                                WorksService.updateVideo(video)
                                val video_article = MeipianVideoService.getVideoByVideoMaskId(maskId)
                                if (video_article != null) {
                                    video_article.container_id = newContainerId
                                    MeipianVideoService.updateVideo(video_article)
                                }
                            } else if (worksType == WorksType.Album.value()) {
                                val album = WorksService.findAlbum(maskId) ?: return
                                if (orgContainerId != 1) {
                                    if (ContainerService.isInContainer(album.mask_id, WorksType.Album, orgContainerId)) {
                                        ContainerService.removeFromContainer(album.mask_id, WorksType.Album, orgContainerId)
                                    }
                                }
                                album.setContainer_id(newContainerId)
                                WorksService.updateAlbum(album)
                                val album_article = MPAlbumService.getAlbumByMaskId(maskId)
                                if (album_article != null) {
                                    album_article.container_id = newContainerId
                                    MPAlbumService.updateAlbum(album_article)
                                }
                            }
                            // Runs after the per-type update so the reloaded container data and
                            // the posted events already reflect the move.
                            ContainerService.reload()
                            EventBus.getDefault().post(CodedBusEvent(1001))
                            EventBus.getDefault().post(CodedBusEvent(1200))
                            ErrorToast.showToastMessage("已移出当前作品集")
                        }

                        override fun onError(e: Throwable) {
                        }

                    })
        } else {
            MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java).g(obj)
                    .compose(ApiResultTransformer(true))
                    .subscribe(object : Observer<JSONObject> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: JSONObject) {
                            if (worksType == WorksType.Article.value()) {
                                val article = WorksService.findArticle(maskId) ?: return
                                // Same rule as the album request: membership in container 1 is
                                // left as it is.
                                if (orgContainerId != 1) {
                                    if (ContainerService.isInContainer(article.server_id, WorksType.Article, orgContainerId)) {
                                        ContainerService.removeFromContainer(article.server_id, WorksType.Article, orgContainerId)
                                    }
                                }
                                // As above, the WorksService copy and the ArticleService copy both
                                // receive the new container id.
                                article.setContainer_id(newContainerId)
                                WorksService.updateArticle(article)
                                val article_article = ArticleService.findArticle(maskId)
                                if (article_article != null) {
                                    article_article.container_id = newContainerId
                                    ArticleService().saveArticle(article_article)
                                }
                            } else if (worksType == WorksType.Video.value()) {
                                val video = WorksService.findVideo(maskId) ?: return
                                if (orgContainerId != 1) {
                                    if (ContainerService.isInContainer(video.mask_id, WorksType.Video, orgContainerId)) {
                                        ContainerService.removeFromContainer(video.mask_id, WorksType.Video, orgContainerId)
                                    }
                                }
                                video.setContainer_id(newContainerId)
                                WorksService.updateVideo(video)
                                val video_article = MeipianVideoService.getVideoByVideoMaskId(maskId)
                                if (video_article != null) {
                                    video_article.container_id = newContainerId
                                    MeipianVideoService.updateVideo(video_article)
                                }
                            } else if (worksType == WorksType.Album.value()) {
                                val album = WorksService.findAlbum(maskId) ?: return
                                if (orgContainerId != 1) {
                                    if (ContainerService.isInContainer(album.mask_id, WorksType.Album, orgContainerId)) {
                                        ContainerService.removeFromContainer(album.mask_id, WorksType.Album, orgContainerId)
                                    }
                                }
                                album.setContainer_id(newContainerId)
                                WorksService.updateAlbum(album)
                                val album_article = MPAlbumService.getAlbumByMaskId(maskId)
                                if (album_article != null) {
                                    album_article.container_id = newContainerId
                                    MPAlbumService.updateAlbum(album_article)
                                }
                            }
                            // This path posts only CodedBusEvent(1001), after reloading the
                            // containers.
                            ContainerService.reload()
                            EventBus.getDefault().post(CodedBusEvent(1001))
                            ErrorToast.showToastMessage("已移出当前作品集")
                        }

                        override fun onError(e: Throwable) {
                        }

                    })
        }
    }

    /**
     * The list is first rebuilt from all three criteria, then the notification describes only the
     * spinner named by type. An unknown type still notifies, but with an empty object.
     */
    fun filterByCondition(type: Int, worksProperty: String, worksType: String, worksPrivacy: String) {
        recoveryFilterData(worksProperty, worksType, worksPrivacy)
        val obj = JSONObject()
        if (type == SpinnerType.WORKS_PROPERTY.value) {
            obj.put("type", "排序")
            obj.put("selected", worksProperty)
        } else if (type == SpinnerType.WORKS_TYPE.value) {
            obj.put("type", "按作品类型")
            obj.put("selected", worksType)
        } else if (type == SpinnerType.WORKS_STATUS.value) {
            obj.put("type", "按谁可以看")
            obj.put("selected", worksPrivacy)
        }
        notifyPropertyChanged("mine:article:list:filter:change", obj)
        // Reset on every filter change, after the notification has been sent.
        this.noJumpFollow = false
    }

    /**
     * Replaces the list directly without load, so no header rows, draft marker or printIcon
     * refresh are added, and nothing is notified.
     */
    fun recoveryFilterData(worksProperty: String, worksType: String, worksPrivacy: String) {
        val list = WorksService.filterWorks(worksProperty, worksType, worksPrivacy)
        this.allArticle.clear()
        this.allArticle.addAll(list)
    }

}
