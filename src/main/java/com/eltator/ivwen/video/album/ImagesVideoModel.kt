package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.eltator.ivwen.service.MPAlbumService
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.MusicLibraryApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The images-to-video editor's model: the params it was opened with ([createParams], its
 * "mainpage" entry goes with the editor's statistics) and its music chooser, whose categories each
 * list their music (from the music library, [musicService]), and its template chooser, whose
 * categories each list their templates. [selectedMusic] is the music chosen.
 */
class ImagesVideoModel(val musicService: MusicLibraryApi) : RxViewModel() {

    val createParams = JSONObject()

    /** [createParams] under the names the editor's pieces read it by (the statistics' entry params). */
    val analytics: JSONObject get() = createParams

    val albumJson: JSONObject get() = createParams

    fun trackParams(): JSONObject = createParams

    fun entryParams(): JSONObject = createParams

    /** What the editor was opened with: extras["params"] holds the photos ("sub_img_files"). */
    val extras = JSONObject()

    /** Downloads of templates, music and the author's head image (any address). */
    interface DownloadService {
        @Streaming
        @GET
        fun download(@Url url: String): Call<ResponseBody>
    }

    val httpService: DownloadService by lazy { MPApplication.getInstance().appComponent().api().a(DownloadService::class.java) }

    /** The album being edited: a draft opened by its dbid ("album_dbid"), or a new one for the photos picked. */
    var album: VideoAlbum? = null

    var isFromDraft = false

    /** The album's snapshot taken when its editing began, to tell whether it changed. */
    val albumEditCache: String get() = album?.edit_cache ?: ""

    /** The server id of the draft being edited, empty for a new album. */
    val draftId: String? get() = album?.mask_id

    var selectedTemplate: JSONObject? = null

    var downloadingTemplate: JSONObject? = null

    var isApplying = false

    var isDefaultTemplateApplied = false

    var isMarking = false

    /** The head image of the author that the templates show, once downloaded. */
    var facePath: String? = null
        private set

    fun updateFacePath(path: String) {
        facePath = path
    }

    fun clearFacePath() {
        facePath = null
    }

    /** 0: no music; else the music of [musicConfig] ("music" its address). */
    val musicType: Int get() = if (musicConfig.containsKey("music")) 1 else 0

    val musicConfig: JSONObject
        get() = selectedMusic ?: JSONObject()

    var timelineWidth = 720
    var timelineHeight = 1280
    val screenWidth: Int get() = MPApplication.getInstance().resources.displayMetrics.widthPixels
    val screenHeight: Int get() = MPApplication.getInstance().resources.displayMetrics.heightPixels

    /** The album's video size: its timeline's. */
    fun videoWidth(): Int = timelineWidth

    fun videoHeight(): Int = timelineHeight

    var lastFullScreenTime = 0L

    /** The album's length in seconds, as rendered. */
    var duration = 0
        private set

    fun updateDuration(seconds: Int) {
        duration = seconds
        a("ImagesVideoModel:event:duration")
    }

    /** The photos of the album: each with its "imgPath" and its texts ("dTexts"). */
    val images: JSONArray
        get() = extras.getJSONObject("params")?.getJSONArray("sub_img_files") ?: JSONArray()

    val selectedImages: List<String>
        get() = images.map { (it as JSONObject).getString("imgPath") }

    /** The photos' texts, one line a photo (its first text). */
    val imageTexts: MutableList<String>
        get() = images.map { ((it as JSONObject).getJSONArray("dTexts")?.firstOrNull() as? String) ?: "" }.toMutableList()

    /** Where a photo at a remote address is kept once downloaded. */
    fun localPathOf(image: JSONObject): String =
        FileUtils.getPicturesDirPath(MPApplication.getInstance()) + CryptoUtils.md5Hex(image.getString("imgPath")) + ".jpg"

    fun setImagesLoading(loading: Boolean) {
        if (!loading) a("ImagesVideoModel:event:applyTemplate")
    }

    /** A template is kept unpacked in its own folder, its zip beside it while it downloads (the folders' folder made here). */
    fun templateFilePath(template: JSONObject): String =
        File(File(MPApplication.getInstance().filesDir, "album_templates").apply { mkdirs() }, template.getString("id")).absolutePath

    fun getTemplateZipPath(template: JSONObject): String = templateFilePath(template) + ".zip"

    fun currentTemplate(): JSONObject? = selectedTemplate

    val templatePath: String get() = selectedTemplate?.let { templateFilePath(it) } ?: ""

    val musicPath: String get() = selectedMusic?.let { getMusicFilePath(it) } ?: ""

    fun isApplyingTemplate(): Boolean = isApplying

    fun setApplyingTemplate(applying: Boolean) {
        isApplying = applying
    }

    fun sendEvent(propertyName: String) = a(propertyName)

    /** The album without a template chosen: it is rendered again from its photos alone. */
    fun applyDefaultTemplate() {
        selectedTemplate = null
        album?.tpl_id = 0
        a("ImagesVideoModel:event:applyTemplate")
    }

    fun applyDefaultMusic() = musicChooserModel.resetToDefaultMusic()

    /** The album's timeline and its layers, as the preview plays them. */
    val timeline = AlbumTimeline()
    val templateTrack = AlbumTrack(timeline)
    val musicTrack = AlbumTrack(timeline)
    val pictureTrack = AlbumTrack(timeline)
    val previewTrack = AlbumTrack(timeline)

    /** The engine while the album is connected to the preview (null before). */
    var streamAPI: AlbumStream? = null

    /** The album's length in milliseconds, to the second. */
    val roughDuration: Long get() = duration * 1000L

    /** All the photos' texts, as one text. */
    val text: CharSequence get() = imageTexts.joinToString("")

    /** Gets the photos ready again (after a failed sync). */
    fun sync() = a("ImagesVideoModel:event:images:sync")

    /**
     * The editor's publish button ("现在发布" or "去设置"): the controller checks the album's files and opens its
     * publish settings (ImagesVideoController.onClickPublishButton).
     */
    fun shareAudio(toSetting: Boolean) {
        a("ImagesVideoModel:event:publish", toSetting)
    }

    val templateChooserModel = TemplateChooserModel(this)
    val musicChooserModel = MusicChooserModel(this)
    val pictureChooserModel = PictureChooserModel(this)
    val textEditChooserModel = TextEditChooserModel(this)

    /**
     * Opens the album: a draft by its dbid, or a new album of the photos picked; the photos are
     * then made ready ("ImagesVideoModel:event:images:sync") and the music categories load.
     */
    override fun load() {
        val dbid = extras.getIntValue("album_dbid")
        val draft = if (dbid > 0) MPAlbumService.getAlbumByDbId(dbid) else null
        if (draft != null) {
            isFromDraft = true
            album = draft
            extras["params"] = JSON.parseObject(draft.extra ?: "") ?: JSONObject()
        } else if (extras.containsKey("params")) {
            album = MPAlbumService.creatAlbum()
        } else {
            a("ImagesVideoModel:event:load:failed")
            return
        }
        musicChooserModel.load()
        a("ImagesVideoModel:event:images:sync")
    }

    /** Keeps the album as a draft on this device: its photos with their texts, template and music. */
    fun saveDraft() {
        val album = album ?: return
        val params = extras.getJSONObject("params") ?: JSONObject()
        selectedMusic?.let { params["music"] = it }
        album.extra = params.toJSONString()
        album.tpl_id = selectedTemplate?.getIntValue("id") ?: 0
        MPAlbumService.updateAlbum(album)
    }

    /** The draft's snapshot becomes what it is now, so leaving it unchanged asks nothing. */
    fun syncDraft() {
        album?.let { MPAlbumService.setEditMark(it, true) }
    }

    fun clearDraft() {
        album?.let { MPAlbumService.setEditMark(it, false) }
    }

    /** The album as it is kept now (after its publish settings changed it). */
    fun refresh() {
        val dbid = album?.dbid ?: return
        MPAlbumService.getAlbumByDbId(dbid)?.let { album = it }
    }

    /** The album was published: it is no longer new. */
    fun markPublished() {
        album?.isNew = false
        album?.let { MPAlbumService.updateAlbum(it) }
    }

    /** The album's photos (each with its "imgPath" and "dTexts"). */
    fun getImageArray(): JSONArray = images

    /** The index of the photo the album's cover was taken from. */
    var coverIndex = 0
        private set

    fun getCurrentIndex(): Int = coverIndex

    fun removeImage(image: JSONObject) {
        images.remove(image)
    }

    /** The album's cover becomes the photo at [path] ([index] in the album), cropped as [crop] says. */
    fun setCoverPath(path: String?, crop: String, index: Int) {
        album?.cover_img = path
        album?.cover_crop = crop
        coverIndex = index
    }

    /** The photo at [index] becomes [image]; when it is the cover's photo, the cover follows it. */
    fun replaceItem(index: Int, image: JSONObject, isCurrent: Boolean) {
        if (index in images.indices) images[index] = image
        if (isCurrent) album?.cover_img = image.getString("imgPath")
    }

    /** The photos were changed: the album is rendered again. */
    fun notifyChanged() = a("ImagesVideoModel:event:applyTemplate")

    /** Saves the draft now and then every minute while the editor is shown (stopped when it hides). */
    val autoSaveTask = AutoSaveTask()

    inner class AutoSaveTask {
        private var task: io.reactivex.disposables.Disposable? = null

        fun start() {
            stop()
            task = Observable.interval(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe { saveDraft() }
        }

        fun stop() {
            task?.dispose()
            task = null
        }
    }

    /** The photo chooser of the editor: the album's photos. */
    class PictureChooserModel(private val videoModel: ImagesVideoModel) : MPListAdapterModel<JSONArray, JSONObject>() {

        fun parent(): ImagesVideoModel = videoModel

        override val items: JSONArray get() = videoModel.images

        override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

        override fun getItemViewType(position: Int): Int = 0
    }

    /** The text editor of the editor: each photo's texts. */
    class TextEditChooserModel(private val videoModel: ImagesVideoModel) : RxViewModel() {

        fun parent(): ImagesVideoModel = videoModel

        /** Whether a text was changed since the album was last rendered. */
        var changed = false
    }

    var selectedMusic: JSONObject? = null

    /** The id of the music chosen, -1 with none. */
    val currentMusicId: Int
        get() = selectedMusic?.getIntValue("id") ?: -1

    /** Where a music of the library is kept once downloaded. */
    fun getMusicFilePath(music: JSONObject): String =
        File(MPApplication.getInstance().cacheDir, "album_music/" + music.getIntValue("id") + ".mp3").absolutePath

    /** The template chooser of the editor. */
    class TemplateChooserModel(private val videoModel: ImagesVideoModel) : RxViewModel() {

        fun parent(): ImagesVideoModel = videoModel

        /** The template categories, by name (each with its templates under "templates"). */
        val themes = LinkedHashMap<String, TemplateAdapterModel>()

        /** The rows told when their template's download ends, by template id. */
        val itemMap = HashMap<String, DownloadListener>()

        /** One template category (its templates kept under "templates") as a list. */
        class TemplateAdapterModel(private val chooserModel: TemplateChooserModel, private val category: JSONObject) : MPListAdapterModel<JSONArray, JSONObject>() {

            fun parent(): TemplateChooserModel = chooserModel

            fun category(): JSONObject = category

            fun templates(): JSONArray = items

            /** Chooses [template]; with [apply] the album is rendered again with it. */
            fun selectTemplate(template: JSONObject, apply: Boolean) {
                chooserModel.parent().selectedTemplate = template
                chooserModel.parent().album?.tpl_id = template.getIntValue("id")
                a("MPList:event:datachanged")
                chooserModel.a("TemplateChooserModel:event:selected")
                if (apply) chooserModel.parent().a("ImagesVideoModel:event:applyTemplate")
            }

            /** Downloads [template]'s zip and unpacks it into [file]; its row shows the progress. */
            fun downloadTemplate(template: JSONObject, file: File) {
                val videoModel = chooserModel.parent()
                videoModel.downloadingTemplate = template
                template["isDownloading"] = 0
                val zip = File(videoModel.getTemplateZipPath(template))
                Observable.fromCallable {
                    zip.parentFile?.mkdirs()
                    val body = videoModel.httpService.download(template.getString("tpl_zip")).execute().body()!!
                    body.use { b -> zip.outputStream().use { b.byteStream().copyTo(it) } }
                    com.tencent.map.lib.util.ZipUtil.upZipFile(zip, file.absolutePath)
                    zip.delete()
                    true
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    template.remove("isDownloading")
                    videoModel.downloadingTemplate = null
                    chooserModel.itemMap[template.getString("id")]?.onDownloadFinished()
                    a("MPList:event:datachanged")
                }, {
                    template.remove("isDownloading")
                    zip.delete()
                    file.deleteRecursively()
                    videoModel.downloadingTemplate = null
                    a("MPList:event:datachanged")
                })
            }

            override val items: JSONArray
                get() = category.getJSONArray("templates") ?: JSONArray().also { category["templates"] = it }

            override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

            override fun getItemViewType(position: Int): Int = 0
        }
    }

    /** A chooser's row that is told when its download ends. */
    interface DownloadListener {
        fun onDownloadFinished()
    }

    /** The music chooser of the editor. */
    class MusicChooserModel(val videoModel: ImagesVideoModel) : RxViewModel() {

        /** The rows told when their music's download ends, by music name. */
        val itemMap = HashMap<String, DownloadListener>()

        /** Back to the album's first music: none chosen. */
        fun resetToDefaultMusic() {
            videoModel.selectedMusic = null
            a("MPList:event:datachanged")
        }

        private val themes = LinkedHashMap<String, MusicAdapterModel>()

        /** The music categories by name, in the library's order ("收藏", the favourites, first for a signed-in user). */
        fun themes(): Map<String, MusicAdapterModel> = themes

        /** Loads the music categories; "MusicChooserModel:event:load" tells they are there. */
        override fun load() {
            val params = JSONObject()
            params["type"] = 0
            params["scene"] = "album"
            videoModel.musicService.a(params).safeSubscribe(object : RxViewModel.ActionHandler(this) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    themes.clear()
                    if (!AccountSpUtils.getInstance().isDefaultUser) {
                        themes["收藏"] = MusicAdapterModel(this@MusicChooserModel, JSONObject().fluentPut("id", -1).fluentPut("name", "收藏"))
                    }
                    t.getJSONArray("data")?.forEach {
                        val theme = it as JSONObject
                        themes[theme.getString("name")] = MusicAdapterModel(this@MusicChooserModel, theme)
                    }
                    this@MusicChooserModel.a("MusicChooserModel:event:load")
                }
            })
        }

        /** One music category ([category], its music kept under "musics") as a list. */
        class MusicAdapterModel(val chooserModel: MusicChooserModel, val category: JSONObject) : MPListAdapterModel<JSONArray, JSONObject>() {

            private var error = false

            fun theme(): JSONObject = category

            fun musics(): JSONArray = items

            /** Whether the last load of the category's music failed. */
            fun hasError(): Boolean = error

            /**
             * Loads the category's music once (kept under "musics"); a failure is told to the
             * chooser as "MusicAdapterModel:event:load:error".
             */
            fun load() {
                if (category.getJSONArray("musics")?.isEmpty() == false) {
                    a("MPList:event:datachanged")
                    return
                }
                val params = JSONObject()
                params["category_id"] = category.getIntValue("id")
                params["page"] = 1
                params["page_size"] = 30
                params["scene"] = "album"
                chooserModel.videoModel.musicService.b(params).safeSubscribe(object : RxViewModel.ActionHandler(chooserModel) {
                    override fun onSuccess(t: JSONObject) {
                        super.onSuccess(t)
                        error = false
                        category["musics"] = t.getJSONArray("data") ?: JSONArray()
                        a("MPList:event:datachanged")
                        chooserModel.a("MPList:event:datachanged")
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        error = true
                        chooserModel.a("MusicAdapterModel:event:load:error")
                    }
                })
            }

            override val items: JSONArray
                get() = category.getJSONArray("musics") ?: JSONArray().also { category["musics"] = it }

            override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

            override fun getItemViewType(position: Int): Int = 0
        }
    }
}
