/*
 * Runs the photo-album video editor screen: it builds the preview UI, makes the chosen template
 * and music files available on disk, prepares blurred copies of the photos, builds an album
 * timeline on the streaming engine and plays it in the live window. The flow starts in
 * prepareImages, which fetches files on an IO dispatcher and then calls renderAlbum on the main
 * thread. renderAlbum either reuses the cached grab paths in grabMap and goes straight to
 * generatePhotoAlbum, or hands an RxJava chain of per-photo jobs to GrabImageObserver.
 * generatePhotoAlbum connects the new timeline, sets up the seek bar and starts playback. The
 * engine context, mTimeline and grabMap are shared by all of these steps. The engine callbacks
 * registered in the constructor update views that exist only after build(), and the lifecycle
 * overrides forward each host event to the preview view and to the chooser controllers.
 */
package com.eltator.ivwen.video.album

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zaltatro.sdk.KGMiniPlayerSDK
import com.zaltatro.sdk.player.entity.KGMusicWrapper
import com.zaltatro.sdk.protocol.IMusicInfoProtocolListener
import com.eltator.ivwen.IoUtils
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.video.R
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.MainThreadHandler
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoTrack
import com.veltatix.photoalbum.NvPhotoAlbumHelper
import com.tencent.map.lib.util.ZipUtil
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.ImageCompressJob
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.string
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.util.TreeMap
import kotlin.math.abs

/**
 * Acts as the screen's controller. It owns the child chooser controllers and the engine timeline,
 * and it reacts to model events and to host lifecycle calls.
 */
class ImagesVideoController : StatefulViewController<ImagesVideoModel> {

    override val model: ImagesVideoModel

    /**
     * The engine callbacks are registered before any view exists. They write to playButton,
     * seekBar and seekBarText, which are lateinit, so a callback firing before build() has run
     * would throw.
     */
    constructor(activity: FragmentActivity, model: ImagesVideoModel) : super(activity) {
        this.model = model

        initNvsStreamingContextListeners()

        val intent = activity.intent
        if (intent != null) {
            // Each selected item's "path" is renamed to "imgPath", and its "dTexts" array is kept,
            // or replaced by an empty array when it is missing. For example, [{"path":"/a.jpg"}]
            // becomes params = {"sub_img_files":[{"imgPath":"/a.jpg","dTexts":[]}]}.
            if (intent.hasExtra("extra_result_selection_path_json")) {
                try {
                    val selectionJsonArray = JSONArray.parseArray(intent.getStringExtra("extra_result_selection_path_json"))
                    model.extras["params"] = JSONObject().apply {
                        this["sub_img_files"] = selectionJsonArray.map {
                            // The cast throws if an element is not a JSON object. That exception,
                            // like a parse error, lands in the catch below and finishes the
                            // activity.
                            val obj = it as JSONObject
                            return@map JSONObject().apply {
                                this["imgPath"] = obj.getString("path")
                                val dTexts = obj.getJSONArray("dTexts") ?: JSONArray()
                                this["dTexts"] = dTexts
                            }
                        }.toTypedArray().let {
                            JSONArray().apply {
                                addAll(it)
                            }
                        }
                    }
                }catch (ex: Exception) {
                    // 异常或者没有
                    activity.finish()
                }
            }
            // A failed read leaves the analytics page as "photo". A successful read stores
            // whatever the extra holds.
            if (intent.hasExtra("analytics_mainpage")) {
                try {
                    model.analytics["mainpage"] = intent.getStringExtra("analytics_mainpage")
                } catch (ex: Exception) {
                    model.analytics["mainpage"] = "photo"
                }
            }
        }
    }

    /**
     * These are created in build(). Any lifecycle forward that reaches them before build() has run
     * throws, because they are lateinit.
     */
    private lateinit var main: MPView
    internal lateinit var templateChooser: TemplateChooserController
    internal lateinit var musicChooser: ImagesVideoMusicChooserController
    internal lateinit var pictureChooser: ImagesVideoPictureChooserController
    private lateinit var textEditChooser: ImagesVideoTextEditChooserController

    /** The text editor under the name the preview's binder gives it (the photos' captions). */
    internal var captionChooser: ImagesVideoTextEditChooserController
        get() = textEditChooser
        set(value) {
            textEditChooser = value
        }

    internal lateinit var loopChooser: LoopChooser
    internal lateinit var textNumLimitChooser: TextNumLimitChooser

    internal lateinit var playButton: ImageView
    internal lateinit var nvsLiveWindow: NvsLiveWindow
    internal lateinit var seekBar: SeekBar
    internal lateinit var seekBarText: TextView

    /** [model], [pictureChooser] and [nvsLiveWindow] under the names the preview's tab and panel pieces read. */
    internal val model50: ImagesVideoModel get() = model
    internal val photoChooser: ImagesVideoPictureChooserController get() = pictureChooser
    internal val liveWindow: NvsLiveWindow get() = nvsLiveWindow

    /** The editor's activity (the host of its screens). */
    internal val hostActivity: FragmentActivity get() = activity

    /** The editor's questions (leave, publish now, render failed). */
    internal val alert = ImagesVideoAlert()

    /** The preview in the page ([VIEW_NORMAL]) or filling the screen ([VIEW_FULL]). */
    internal var viewState = VIEW_NORMAL
    internal var isPlaying = false
    internal var currentStreamPosition = 0L
    internal var loadStartTime = 0L
    internal var imagesSyncTime = 0L
    internal var applyTemplateTime = 0L
    internal val finishedOk = java.util.concurrent.atomic.AtomicBoolean(false)

    /** Keeps the captions' area to the preview's box when the preview fills the screen. */
    internal val resizeModule = ResizeModule()

    /** The back button of the full-screen preview: back, as the system's back does. */
    internal val backButton = View.OnClickListener { onHostBackPressed() }

    /** Whether publishing asks first (true while the album has photos to publish). */
    internal fun fromFinishButton(): Boolean = model.images.size > 0

    /** Redraws the photo chooser; with true its list was changed. */
    internal fun updatePictureChooser(changed: Boolean) {
        // Only a changed list raises the caption model's changed flag. A plain redraw leaves the
        // flag as it was.
        if (changed) model.textEditChooserModel.changed = true
        pictureChooser.refresh()
    }

    /**
     * Returns the cached avatar file. The name is the MD5 of the stored URL inside the cache
     * directory, and the file is downloaded and shrunk on first use. It returns null only when no
     * URL is stored. After a failed download the returned File does not exist, and the face path
     * has been cleared.
     */
    internal fun getHeadImageFile(): File? {
        val headUrl = AccountSpUtils.getInstance().getMigratedStringK2()
        if (TextUtils.isEmpty(headUrl)) {
            return null
        }
        val cachePath = FileUtils.getCacheDirPath(MPApplication.getInstance())
        val path = "${cachePath}${CryptoUtils.md5Hex(headUrl)}"

        val head = File(path)
        if (!head.exists()) {
            AppLogger.logVerbose2(TAG, "未检查到本地头像，开始下载")
            try {
                val service = model.httpService
                // The download is awaited in place through execute(), so this method blocks its
                // thread. A null body trips the !! and is handled like any other failure in the
                // catch.
                service.download(headUrl).execute().body()!!.use { responseBody ->
                    head.sink().buffer().use { source ->
                        source.writeAll(responseBody.source())
                        source.flush()
                    }
                }

                // The downloaded file is decoded again, scaled to exactly 640x640 without keeping
                // the aspect ratio, and written back over the same path as a JPEG at quality 90.
                // If the bytes cannot be decoded, the scaling throws and the catch removes the
                // file.
                val bitmap = BitmapFactory.decodeFile(path)
                val scaledBackground = Bitmap.createScaledBitmap(bitmap, 640, 640, false)
                FileOutputStream(head).use { scaledBackground.compress(Bitmap.CompressFormat.JPEG , 90, it) }
                model.updateFacePath(path)
            }catch (ex: Exception) {
                model.clearFacePath()
                if (head.exists()) {
                    head.delete()
                }
            }
        }else {
            // A file that already exists is reused as it is: it is not decoded, rescaled or
            // validated again.
            model.updateFacePath(path)
        }
        return head
    }

    /**
     * Ensures the template folder exists. When the folder is missing and a template is selected,
     * the zip is copied from an app asset with the same file name if one exists, and otherwise
     * downloaded from tpl_zip. The zip is then unzipped into the folder and deleted. The folder is
     * returned whether or not this worked, so callers must not assume it exists.
     */
    internal fun ensureTemplateFile(template: File): File {
        val templateDirPath = template.absolutePath
        if (!template.exists() && model.selectedTemplate != null) {
            AppLogger.logVerbose2(TAG, "未检查到模版文件，开始下载: ${model.selectedTemplate?.string("tpl_zip", true)}，模版名称：${model.selectedTemplate!!.getString("name")}")
            val templateKey = model.getTemplateZipPath(model.selectedTemplate!!)
            val templateZipTempFile = File(templateKey)
            try {
                // Only the root of the assets is listed, and the match is by zip file name alone.
                // A bundled template therefore wins over the download URL.
                if ((activity.resources.assets.list("") ?: emptyArray()).contains(templateZipTempFile.name)) {
                    IoUtils.copyAssetToFile(activity, templateZipTempFile.name, templateZipTempFile)
                }else {
                    val service = model.httpService
                    val tplZipUrl = model.selectedTemplate!!.getString("tpl_zip")
                    service.download(tplZipUrl).execute().body()!!.use { responseBody ->
                        templateZipTempFile.sink().buffer().use { source ->
                            source.writeAll(responseBody.source())
                            source.flush()
                        }
                    }
                }
                ZipUtil.upZipFile(templateZipTempFile, templateDirPath)
                if (templateZipTempFile.exists()) {
                    templateZipTempFile.delete()
                }
                // This method runs on the IO dispatcher from prepareImages, so the chooser item is
                // told on the UI thread. It looks up downloadingTemplate as it is when the
                // runnable runs, which need not be the selectedTemplate that was downloaded.
                activity.runOnUiThread {
                    val templateModel = model.downloadingTemplate
                    if (templateModel != null) {
                        val templateItem = model.templateChooserModel.itemMap[templateModel.getString("id")]
                        templateItem?.onDownloadFinished()
                    }
                }
            }catch (ex: Exception) {
                if (template.exists()) {
                    FileUtils.deleteRecursively(template)
                }
                if (templateZipTempFile.exists()) {
                    templateZipTempFile.delete()
                }
                template.delete()
            }
        }
        return template
    }

    /**
     * Ensures the music file exists when the chosen music type needs one. It does nothing when
     * musicType is 0, when the file is already there, or when musicConfig has no "music" key. In
     * every case the File is returned, and prepareImages uses its existence to decide whether
     * music is attached.
     */
    internal fun ensureMusicFile(music: File): File {
        val musicType = model.musicType
        if (musicType == 0) {
            // 不需要音乐
        }else if (music.exists()) {
            // 已存在
        }else if (model.musicConfig.containsKey("music")) {
            AppLogger.logVerbose2(TAG, "未检查到音乐文件，开始下载，模版音乐名称：${model.musicConfig.getString("music")}")
            try {
                val musicUrl = model.musicConfig.getString("music")

                val source = model.musicConfig.get("source_platform") ?: ""
                val sourceStr: String = if (source is String) source else ""
                val sdkData = model.musicConfig.get("sdk_data")
                // 如果不是酷狗音乐，直接下载
                if (TextUtils.isEmpty(sourceStr) || sourceStr != "kugou" || sdkData == null || sdkData !is JSONObject) {
                    val service = model.httpService
                    service.download(musicUrl).execute().body()!!.use { responseBody ->
                        music.sink().buffer().use { sink ->
                            sink.writeAll(responseBody.source())
                            sink.flush()
                        }
                    }
                    activity.runOnUiThread {
                        val musicModel = model.selectedMusic
                        if (musicModel != null) {
                            val musicItem = model.musicChooserModel.itemMap[musicModel.getString("name")]
                            musicItem?.onDownloadFinished()
                        }
                    }
                }else {
                    // Only string values are accepted for hash and album_audio_id. A number or a
                    // missing key becomes "", and then no fetch is made and no file is written.
                    var hash = ""
                    if (sdkData.containsKey("hash")) {
                        hash = (sdkData["hash"] as? String) ?: ""
                    }
                    var album_audio_id = ""
                    if (sdkData.containsKey("album_audio_id")) {
                        album_audio_id = (sdkData["album_audio_id"] as? String) ?: ""
                    }
                    if (!TextUtils.isEmpty(hash) && !TextUtils.isEmpty(album_audio_id)) {
                        // The file is written inside the SDK callback. Whether it exists when
                        // ensureMusicFile returns therefore depends on when the SDK calls back; if
                        // it has not yet, prepareImages renders without music.
                        KGMiniPlayerSDK.getInstance().fetchData(hash, album_audio_id, object: IMusicInfoProtocolListener {
                            override fun onFetchDataSuccess(bean: KGMusicWrapper.DataBean?) {
                                if (bean == null || TextUtils.isEmpty(bean.url)) {
                                    return
                                }
                                try {
                                    val service = model.httpService
                                    service.download(bean.url).execute().body()!!.use { responseBody ->
                                        music.sink().buffer().use { sink ->
                                            sink.writeAll(responseBody.source())
                                            sink.flush()
                                        }
                                    }
                                } catch (ex: Exception) {
                                    if (music.exists()) {
                                        music.delete()
                                    }
                                    return
                                }
                                activity.runOnUiThread {
                                    val musicModel = model.selectedMusic
                                    if (musicModel != null) {
                                        val musicItem = model.musicChooserModel.itemMap[musicModel.getString("name")]
                                        musicItem?.onDownloadFinished()
                                    }
                                }
                            }

                            override fun onFetchDataError(e: Throwable?) {

                            }
                        })
                    }
                }
            }catch (ex: Exception) {
                if (music.exists()) {
                    music.delete()
                }
            }
        }
        return music
    }

    /**
     * Holds the album timeline shown in the live window. It is replaced by generatePhotoAlbum and
     * removed from the engine by renderAlbum and releaseTimeline.
     */
    private var mTimeline: NvsTimeline? = null
    private var canPlaying = false
    /**
     * When true, the next onHostResume sends the applyTemplate event instead of resuming playback,
     * and it resets the flag.
     */
    private var delayGenerateAlbum = false


    /**
     * Set when prepareImages starts. generatePhotoAlbum uses it to log the total render time.
     */
    private var startRenderTime: Long = 0
    private var startSyncImagesTime: Long = 0

    internal val progressUtils = ProgressUtils()

    /**
     * 标识跳转到其他页面时是否暂停视频
     */
    private var onSeek: Boolean = true

    /**
     * Engine timestamps are in microseconds, so each seek bar step is one second. A timeline of
     * 45,500,000 µs gives a seek bar max of 45.
     */
    private var fpsUnit: Long = 1000000

    /**
     * Reads albumExtension.json from the template folder. Any exception, including the
     * NullPointerException thrown when the engine context is null, is logged and turned into a
     * null result. The caller treats null as a broken template.
     */
    private fun readAlbumExtension(templateDirPath: String, finishInitCallback: (() -> Unit)?): PhotoAlbumExtension? {
        var extensionObj: PhotoAlbumExtension? = null
        try {
            extensionObj = VideoRenderUtil.readAlbumExtensionJson(
                mNvsStreamingContext!!, MPApplication.getInstance(), templateDirPath + "/albumExtension.json", false, finishInitCallback)
        } catch (e: Exception) {
            AppLogger.logDebug2(TAG, "func VideoRenderUtil.readAlbumExtensionJson failed : ${e.message}")
        }

        return extensionObj
    }

    /**
     * Deletes the tree depth first. It returns false at the first child that cannot be deleted,
     * leaving the remaining siblings and the directory in place.
     */
    private fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            val children = dir.list()
            //递归删除目录中的子目录下
            for (i in children) {
                val success = deleteDir(File(dir, i))
                if (!success) {
                    return false
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete()
    }

    /**
     * Maps a timeline timestamp to the grabbed (blurred) or original image path. Because it is a
     * TreeMap, values come out in timestamp order, which is the photos' order on the grab
     * timeline. renderAlbum reuses it when the new photo list matches.
     */
    internal val grabMap: MutableMap<Long, String> = TreeMap<Long, String>()

    private var mNvsStreamingContext: NvsStreamingContext? = NvsStreamingContext.getInstance()

    /**
     * The four chooser controllers are created before the preview view is inflated. The lifecycle
     * forwards below dereference them and main, so they require build() to have run first.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {

        templateChooser = TemplateChooserController(activity, model.templateChooserModel)
        musicChooser = ImagesVideoMusicChooserController(activity, model.musicChooserModel)
        pictureChooser = ImagesVideoPictureChooserController(activity, model.pictureChooserModel)
        textEditChooser = ImagesVideoTextEditChooserController(activity, model.textEditChooserModel)

        main = MPView(activity, R.layout.images_video_preview_ui_layout, PreviewViewsBinder(this, layoutInflater))
        rootView = main.build(layoutInflater, container)
        return rootView!!
    }

    /**
     * Renders the album of [srcImages] with the chosen template and music: their files are made
     * ready off the main thread, then the template's project, licence and extension are read from
     * its folder and [renderAlbum] lays the photos on the timeline.
     */
    internal fun prepareImages(srcImages: ArrayList<String>) {
        // The coroutine is tied to the activity's lifecycleScope. The template is ensured before
        // the music, both on Dispatchers.IO, and the rest runs back on the main thread where the
        // engine and views are used.
        activity.lifecycleScope.launch {
            startRenderTime = System.currentTimeMillis()
            val (template, music) = withContext(Dispatchers.IO) {
                ensureTemplateFile(File(model.templatePath)) to ensureMusicFile(File(model.musicPath))
            }
            val templateDirPath = VideoRenderUtil.getTemplatePath(template.path) ?: ""
            // A null extension stops rendering here. handleRenderFailure shows the toast and
            // switches to the default template once.
            val extensionObj = readAlbumExtension(templateDirPath, null)
                ?: return@launch handleRenderFailure("模版文件数据异常，已经切换为默认模版")
            // Passing music.exists() as delayClearCache means generatePhotoAlbum attaches the
            // music track only when the music file is actually on disk.
            renderAlbum(VideoRenderUtil.getPhotoAlbumFilePath(templateDirPath) ?: "", VideoRenderUtil.getTemplateLicPath(templateDirPath) ?: "",
                templateDirPath, extensionObj, srcImages, music.exists(), music.absolutePath)
        }
    }

    /**
     * Uses a fixed 720x1280 timeline and fits the live window to the larger screen side. For
     * example, on a 1080x2340 screen the width starts at 2340 and the height at 4160. Since 4160
     * exceeds 2340, the height is clamped to 2340 and the width becomes 2340*720/1280 = 1316.
     */
    private fun initTimelineXY() {
        model.timelineWidth = 720// 宽度
        model.timelineHeight = 1280// 高度

        val liveWindowParams = nvsLiveWindow.layoutParams
        liveWindowParams.width = if (model.screenWidth > model.screenHeight) model.screenWidth else model.screenHeight
        liveWindowParams.height = (liveWindowParams.width.toDouble() * (model.timelineHeight.toDouble() / model.timelineWidth.toDouble())).toInt()
        if (liveWindowParams.height > model.screenHeight) {
            liveWindowParams.height = model.screenHeight
            liveWindowParams.width = (liveWindowParams.height.toDouble() * (model.timelineWidth.toDouble() / model.timelineHeight.toDouble())).toInt()
        }
        nvsLiveWindow.layoutParams = liveWindowParams
    }

    private fun renderAlbum(projectPath: String,
                            licPath: String,
                            templateDirPath: String,
                            extensionObj: PhotoAlbumExtension,
                            imagesPaths: ArrayList<String>,
                            delayClearCache: Boolean,
                            delayPlayMusicUrl: String) {
        // Playback is stopped and the old timeline removed before anything is rebuilt, so the live
        // window never shows a timeline that is about to be discarded.
        val streamingContext = mNvsStreamingContext ?: return

        streamingContext.stop()

        if (mTimeline != null) {
            streamingContext.removeTimeline(mTimeline!!)
        }
        streamingContext.clearCachedResources(true)

        // The cached grabs are reused only if there are as many of them as new photos, and each
        // cached path, in timestamp order, contains the matching photo's file name without its
        // extension. For example, the photo /DCIM/IMG_1.png matches a cached path containing
        // IMG_1.
        if (grabMap.values.size == imagesPaths.size) {
            // 判断数量相同时，判断所有的图片是不是在列表内
            run {
                var needNew = false
                var index0 = 0
                for (grabImagePath in grabMap.values) {
                    val fileName = FileUtils.getFileNameWithoutExtension(imagesPaths[index0])
                    if (grabImagePath.contains(fileName)) {
                        // 存在
                    } else {
                        needNew = true
                    }
                    index0++
                }

                if (!needNew) {
                    AppLogger.logVerbose2(TAG, "跳过高斯模糊流程，直接渲染")
                    // The cached grab paths, not the original photos, are handed to
                    // generatePhotoAlbum.
                    generatePhotoAlbum(projectPath, licPath, templateDirPath, extensionObj, ArrayList<String>(grabMap.values), delayClearCache, delayPlayMusicUrl)
                    return
                }
            }
        }

        AppLogger.logVerbose2(TAG, "进行高斯模糊处理")

        val renderStartTime = System.currentTimeMillis()

        // The old grabs are dropped before a fresh pass, so grabMap never mixes two photo lists.
        grabMap.clear()
        val newTimeline = VideoRenderUtil.getGrabImageTimeline(mNvsStreamingContext!!)
        if (newTimeline != null) {
            val videoTrack = newTimeline.appendVideoTrack()

            val imageObservables = ArrayList<Observable<String>>(imagesPaths.size)
            for (imagePath in imagesPaths) {
                val errorInfo = StringBuilder()
                // 引擎无法识别的图片先压缩转换
                if (mNvsStreamingContext!!.getAVFileInfoWithError(imagePath, 0, errorInfo) == null) {
                    imageObservables.add(ImageCompressJob.a(File(imagePath), File(FileUtils.getPicturesDirPath(MPApplication.getInstance())))
                        .b(720)
                        .c(1280)
                        .a(3)
                        .a("album")
                        .toObservable())
                    continue
                }
                imageObservables.add(Observable.fromCallable(ImageCallable(imagePath)))
            }

            // concat subscribes to the jobs one after another and keeps their order. The work runs
            // on the IO scheduler, and GrabImageObserver receives the results on the main thread.
            Observable.concat(imageObservables)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(GrabImageObserver(this, videoTrack, imagesPaths, newTimeline, renderStartTime, projectPath, licPath, templateDirPath, extensionObj, delayClearCache, delayPlayMusicUrl))
        }
    }

    /**
     * Walks the clips from index to the end, filling grabs with one path per clip. A cached blur
     * file or an exact 9:16 image is recorded at once and the walk recurses directly. Any other
     * clip is grabbed from the timeline asynchronously, and the grab callback recurses on the main
     * thread. action runs once grabs holds as many entries as imageList.
     */
    internal fun getGrabImageFromTimelineAsync(grabs: MutableMap<Long, String>, imageList: ArrayList<String>, index: Int, videoTrack: NvsVideoTrack, timeline: NvsTimeline, action: (() -> Unit)? = null) {
        videoTrack.setBuiltinTransition(index, "")

        val clip = videoTrack.getClipByIndex(index)
        val clipFilePath = clip.filePath
        val file = File(clipFilePath)
        val linearNowIndex = index + 1

        // The grabber callback is registered again on every call, so only the clip currently being
        // grabbed is served. Each grab is saved as a blur file, or the original path is kept when
        // saving fails.
        mNvsStreamingContext!!.setImageGrabberCallback(object: NvsStreamingContext.ImageGrabberCallback {
            override fun onImageGrabbedArrived(image: Bitmap, timestamp: Long) {
                val blurImagePath = MPAlbumService.getBlurImagePath(activity, file)
                if (MPAlbumService.saveBitmapToSD(image, blurImagePath)) {
                    grabs[timestamp] = blurImagePath
                } else {
                    AppLogger.logVerbose2(TAG, "高斯模糊处理失败,替换为原图地址: $clipFilePath")
                    grabs[timestamp] = clipFilePath
                }
                AppLogger.logVerbose2(TAG, "Async 剩余" + (imageList.size - linearNowIndex) + "张未处理")

                // Completion is decided by count. For example, with five photos the fifth stored
                // entry triggers action, and no further clip is requested.
                if (grabs.size == imageList.size) {
                    MainThreadHandler.runOnMainThread(Runnable {
                        action?.invoke()
                    })
                    return
                } else {
                    if (linearNowIndex < imageList.size) {
                        MainThreadHandler.runOnMainThread(Runnable {
                            getGrabImageFromTimelineAsync(grabs, imageList, index + 1, videoTrack, timeline, action)
                        })
                    }
                }
            }
        })

        val blurImagePath = MPAlbumService.getBlurImageCache(activity, file)
        // A blur file already on disk for this clip skips the engine grab. It is keyed by the
        // clip's inPoint, just like a fresh grab.
        if (File(blurImagePath).exists()) {
            grabs[clip.inPoint] = blurImagePath
            AppLogger.logVerbose2(TAG, "Sync 从grab缓存目录中取，剩余" + (imageList.size - linearNowIndex) + "张未处理")
            if (linearNowIndex < imageList.size) {
                getGrabImageFromTimelineAsync(grabs, imageList, linearNowIndex, videoTrack, timeline, action)
            } else {
                if (grabs.size == imageList.size) {
                    action?.invoke()
                }
            }
            return
        }

        // 图片宽高比满足9:16时不做处理
        val fileInfo = mNvsStreamingContext!!.getAVFileInfo(clipFilePath)
        // This is an exact integer test of width:height against 9:16. For example, 1080x1920 gives
        // 17280 on both sides and is kept as it is, while 1080x1921 is grabbed.
        if (fileInfo.getVideoStreamDimension(0).width * 16 == fileInfo.getVideoStreamDimension(0).height * 9) {
            grabs[clip.inPoint] = clipFilePath
            AppLogger.logVerbose2(TAG, "Sync 图片宽高比满足9:16，本次不处理，剩余" + (imageList.size - linearNowIndex) + "张未处理")
            if (linearNowIndex < imageList.size) {
                getGrabImageFromTimelineAsync(grabs, imageList, linearNowIndex, videoTrack, timeline, action)
            } else {
                if (grabs.size == imageList.size) {
                    action?.invoke()
                }
            }
            return
        }

        // Caches are cleared and the timeline is seeked to the clip's start before the
        // asynchronous grab at that same point.
        mNvsStreamingContext!!.clearCachedResources(true)
        mNvsStreamingContext!!.seekTimeline(timeline, clip.inPoint, 1, 0)
        mNvsStreamingContext!!.grabImageFromTimelineAsync(timeline, clip.inPoint, NvsRational(1, 1), 2)
    }

    /**
     * Builds the album timeline from the project, licence, template folder and photo paths. It
     * then installs the extension, connects the timeline to the live window, publishes it on the
     * model, sizes the seek bar and starts playback from zero.
     */
    internal fun generatePhotoAlbum(projectPath: String, licPath: String, templateDirPath: String, photoAlbumExtension: PhotoAlbumExtension, imagesPaths: ArrayList<String>, delayClearCache: Boolean, delayPlayMusicUrl: String) {
        // A non-empty trailerPath turns on the trailer-and-credits flag passed to the timeline
        // helper. A null or empty path leaves it off.
        val hasTrailerAndCredits = photoAlbumExtension.trailerPath?.isNotEmpty() ?: false

        AppLogger.logVerbose2(TAG, "create timeline:\n" + "msPhotoAlbumPath=$projectPath" + ",\n" + "licPath=$licPath" + ",\n" + "sourceDir=$templateDirPath")
        mTimeline = NvPhotoAlbumHelper.createSingleMusicIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline(activity, projectPath, licPath, templateDirPath, imagesPaths, ArrayList(), true, true, hasTrailerAndCredits, PhotoAlbumErrorCallback.getInstance())
        if (mTimeline == null) {
            AppLogger.logDebug2(TAG, "func generatePhotoAlbum failed: timeline create failed")

            handleRenderFailure("模版文件数据异常，已经切换为默认模版")

            // Deleting the template folder makes ensureTemplateFile fetch and unzip it again next
            // time, instead of reusing a folder that failed to build.
            val dir = File(templateDirPath)
            if (dir.exists()) {
                deleteDir(dir)
            }
            return
        }
        AppLogger.logVerbose2(TAG, "func generatePhotoAlbum： timeline duration before installAlbumExtension: " + mTimeline!!.duration / 1000000 + "s")

        try {
            // Any failure while installing the extension is handled like a failed timeline: it
            // logs, falls back through handleRenderFailure and does not start playback.
            VideoRenderUtil.installAlbumExtension(mTimeline!!, photoAlbumExtension, imagesPaths.size, model.imageTexts)
        } catch (e: Exception) {
            AppLogger.logDebug2(TAG, "func VideoRenderUtil.installAlbumExtension failed : ${e.message}")
            handleRenderFailure("模版文件数据异常，已经切换为默认模版")
            return
        }

        AppLogger.logVerbose2(TAG, "影集连接live window，图片数量: ${imagesPaths.size}")
        nvsLiveWindow.visibility = View.VISIBLE
        mNvsStreamingContext!!.connectTimelineWithLiveWindow(mTimeline, nvsLiveWindow)
        model.timeline.nvsTimeline = mTimeline
        model.streamAPI = AlbumStream(mNvsStreamingContext!!)

        // The model receives the duration in whole seconds, truncated, and the seek bar gets the
        // same number of steps through fpsUnit.
        model.updateDuration((mTimeline!!.duration / 1000000).toInt())
        seekBar.max = (mTimeline!!.duration / fpsUnit).toInt()

        // Music is attached only when the music file existed when prepareImages checked it.
        if (delayClearCache) {
            changeMusic(delayPlayMusicUrl)
        }

        mNvsStreamingContext!!.clearCachedResources(true)
        model.isApplying = false

        AppLogger.logVerbose2(TAG, "渲染影集总耗时=" + (System.currentTimeMillis() - startRenderTime) + "ms")
        playVideo(true)
        AppLogger.logVerbose2(TAG, "func generatePhotoAlbum： timeline duration: " + mTimeline!!.duration / 1000000 + "s")
    }

    /**
     * Posts to the UI thread, so it can be called from coroutine, Rx or engine callback threads.
     * isChangeDefaultTemplate applies the default template only once per model, guarded by
     * isDefaultTemplateApplied, and isApplying is written as given (false by default).
     */
    internal fun handleRenderFailure(msg: String? = null, isChangeDefaultTemplate: Boolean = true, isChangeDefaultMusic: Boolean = false, isApplying: Boolean = false) {
        activity.runOnUiThread {
            progressUtils.hideWaitDialog(activity)

            if (msg != null) {
                ErrorToast.showToastMessage(msg)
            }

            if (isChangeDefaultTemplate && !model.isDefaultTemplateApplied)//防止重复切换默认模版
            {
                model.isDefaultTemplateApplied = true
                model.applyDefaultTemplate()
            }
            if (isChangeDefaultMusic) {
                model.applyDefaultMusic()
            }
            model.isApplying = isApplying
        }
    }

    /**
     * Puts the music on the first audio track, appending a track if there is none. It replaces all
     * of the track's clips with one clip spanning 0 to the timeline's duration and sets it to
     * loop. Any engine exception resets the chooser to the default music.
     */
    private fun changeMusic(musicUrl: String) {
        val timeline = mTimeline
        if (timeline != null) {
            try {
                var audioTrack = timeline.getAudioTrackByIndex(0)
                if (audioTrack == null) {
                    audioTrack = timeline.appendAudioTrack()
                }
                audioTrack.removeAllClips()
                val audioClip = audioTrack.appendClip(musicUrl, 0, timeline.duration)
                audioClip?.setLoopAudio(true)
            }catch (ex: Exception) {
                ErrorToast.showToastMessage("音乐文件切换失败，已经切换为默认音乐")
                model.musicChooserModel.resetToDefaultMusic()

                AppLogger.logDebug2(TAG, "changeMusic: 切换音乐失败 -> musicUrl=$musicUrl")
            }
        }
    }

    private fun initNvsStreamingContextListeners() {
        // 播放监听
        mNvsStreamingContext?.setPlaybackCallback(object: NvsStreamingContext.PlaybackCallback {
            override fun onPlaybackPreloadingCompletion(timeline: NvsTimeline?) {
                AppLogger.logVerbose2(TAG, "onPlaybackPreloadingCompletion: 时间线播放预先加载完成")
            }

            override fun onPlaybackStopped(timeline: NvsTimeline?) {
                AppLogger.logVerbose2(TAG, "onPlaybackStopped: 时间线播放停止")
            }

            override fun onPlaybackEOF(timeline: NvsTimeline?) {
                AppLogger.logVerbose2(TAG, "onPlaybackEOF: 时间线播放到结尾")
                // The end of playback sets the same icon as pauseVideo.
                playButton.setImageResource(R.mipmap.vedio_btn_pause)
            }
        })

        // 获取时间戳
        mNvsStreamingContext?.setPlaybackCallback2(object: NvsStreamingContext.PlaybackCallback2 {
            // Converts the engine position to seek bar steps and a label in seconds. For example,
            // 75,300,000 µs gives progress 75 and the text 01:15 over the total.
            override fun onPlaybackTimelinePosition(timeline: NvsTimeline?, timestamp: Long) {
                seekBar.progress = (timestamp / fpsUnit).toInt()
                if (timeline != null) {
                    updateSeekBarText((timestamp / 1000000).toInt(), (timeline.duration / 1000000).toInt())
                }
            }
        })

        // 引擎状态监听器
        mNvsStreamingContext?.setStreamingEngineCallback(object: NvsStreamingContext.StreamingEngineCallback {
            override fun onStreamingEngineStateChanged(state: Int) {
                var stateMsg = ""
                // The numeric states are mapped only to log labels; nothing else depends on them.
                when (state) {
                    0 -> stateMsg = "引擎停止"
                    1 -> stateMsg = "采集预览"
                    2 -> stateMsg = "拍摄录制"
                    3 -> stateMsg = "播放"
                    4 -> stateMsg = "定位"
                    5 -> stateMsg = "生成文件"
                    else -> stateMsg = "未知状态"
                }
                AppLogger.logVerbose2(TAG, "onStreamingEngineStateChanged: state = $stateMsg")
            }

            override fun onFirstVideoFramePresented(timeline: NvsTimeline?) {
                AppLogger.logVerbose2(TAG, "onFirstVideoFramePresented: 视频第一帧播放")
                // The wait dialog stays up until the first frame of the timeline is on screen.
                activity.runOnUiThread {
                    progressUtils.hideWaitDialog(activity)
                }
            }
        })
    }


    /**
     * Formats both values as minutes:seconds with two-digit padding. Minutes are not wrapped into
     * hours, so 3725 s shows as 62:05.
     */
    private fun updateSeekBarText(curProgress: Int, total: Int) {
        seekBarText.text = "${String.format("%02d", (curProgress / 60))}:${String.format("%02d", (curProgress % 60))}/${String.format("%02d", (total / 60))}:${String.format("%02d", (total % 60))}"
    }

    internal fun playVideo(isRestart: Boolean = false) {
        val timeline = mTimeline
        if (timeline == null) {
            AppLogger.logInfo(TAG, "playVideo: mTimeline is null")
            return
        }
        // A restart plays from zero. Otherwise playback resumes at the seek bar position,
        // converted back to microseconds; for example, progress 12 resumes at 12,000,000.
        val startTime = if (isRestart) 0L else seekBar.progress * fpsUnit
        playButton.setImageResource(R.mipmap.vedio_btn_play)
        mNvsStreamingContext?.playbackTimeline(timeline, startTime, -1L, 1, false, 0)
    }

    internal fun pauseVideo() {
        playButton.setImageResource(R.mipmap.vedio_btn_pause)
        // The engine is stopped only while it is in playback, so a seek or file generation in
        // progress is left alone. The icon is updated either way.
        if (mNvsStreamingContext?.streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            mNvsStreamingContext?.stop()
        }
    }

    private fun onClickPublishButton() {
        // 停止播放
        onSeek = false
        pauseVideo()

        activity.lifecycleScope.launch {
            PublishCheckLauncher(this@ImagesVideoController).launch()
        }
    }

    /**
     * Seeks the current timeline to a seek bar position, converted through fpsUnit. It does
     * nothing if there is no engine context or no timeline.
     */
    private fun seekTimeline(seekPos: Int) {
        if (mNvsStreamingContext != null) {
            val timeline = mTimeline
            if (timeline == null) {
                AppLogger.logInfo(TAG, "func seekTimeline: mTimeline is null")
                return
            }
            mNvsStreamingContext?.seekTimeline(timeline, seekPos * fpsUnit, 1, 0)
        }
    }

    /**
     * Returns true when the back press has been used up here. That happens when a toggle fires
     * within 1000 ms of model.lastFullScreenTime (the time is refreshed, nothing else changes), or
     * when a landscape full screen is turned back to portrait. In portrait it returns false and
     * back handling continues.
     */
    private fun toggleFullScreen(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        if (abs(currentTimeMillis - model.lastFullScreenTime) < 1000) {
            model.lastFullScreenTime = currentTimeMillis
            return true
        }
        val configuration = activity.resources.configuration
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val topView = main.findViewById(R.id.image_video_preview_top_layout) as ConstraintLayout?
            topView?.visibility = View.VISIBLE
            val bottomView = main.findViewById(R.id.images_video_preview_bottom) as ConstraintLayout?
            bottomView?.visibility = View.VISIBLE
            val toBackView = main.findViewById(R.id.images_video_full_back_iv) as ImageView?
            toBackView?.visibility = View.GONE
            val fullWindow = main.findViewById(R.id.images_video_preview_player_full) as ImageView?
            fullWindow?.setImageResource(R.mipmap.vedio_btn_enlarge)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val player = main.findViewById(R.id.images_video_preview_player) as FrameLayout?
            if (player != null) {
                // The resize waits 50 ms so the player frame reports its portrait size. For
                // example, a 1080x600 player first gives 1080x1920, which is clamped to 600 high
                // and 337 wide.
                player.postDelayed({
                    nvsLiveWindow.layoutParams = nvsLiveWindow.layoutParams.also {
                        it.width = if (player.width > player.height) player.width else player.height
                        it.height = (it.width.toDouble() * (model.timelineHeight.toDouble() / model.timelineWidth.toDouble())).toInt()
                        if (it.height > player.height) {
                            it.height = player.height
                            it.width = (it.height.toDouble() * (model.timelineWidth.toDouble() / model.timelineHeight.toDouble())).toInt()
                        }
                    }
                }, 50)
            }
            return true
        }
        return false
    }

    /**
     * Switches between portrait and landscape based on the current orientation. In portrait it
     * hides view, shows backView and requests landscape; in landscape it does the reverse. It does
     * nothing once the activity is finishing.
     */
    private fun screenOrientationState(view: View?, backView: View?) {
        if (activity.isFinishing) {
            return
        }
        val configuration = activity.resources.configuration
        val orientation = configuration?.orientation
        if (orientation == null || orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (orientation != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
                view?.visibility = View.GONE
                backView?.visibility = View.VISIBLE
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        } else {
            view?.visibility = View.VISIBLE
            backView?.visibility = View.GONE
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Checks in order: the full-screen and debounce handling, then an open caption editor, then an
     * unchanged draft, then an unchanged published album. Only after these does it ask whether to
     * save or discard, and the first match ends the press. model.album is required here and throws
     * if null.
     */
    override fun onHostBackPressed() {
        super.onHostBackPressed()

        if (toggleFullScreen()) {
            return
        }
        if (textEditChooser.isShowing()) {
            textEditChooser.hide()
            return
        }

        if (model.isFromDraft) {
            val album = model.album!!
            if (MPAlbumService.isSameAlbum(album)) {
                AppLogger.logVerbose2("images_video_back", "draft_no_change")
                activity.setResult(Activity.RESULT_OK)
                releaseTimeline()
                activity.finish()
                return
            }
        }
        val album = model.album!!
        if (!album.isNew) {
            // 编辑没变，直接返回
            if (MPAlbumService.isSameAlbum(model.album!!, model.albumEditCache)) {
                AppLogger.logVerbose2("images_video_back", "publish_no_change")
                val albumCopy = model.album!!
                MPAlbumService.reverseAlbum(albumCopy, model.albumEditCache)
                activity.setResult(Activity.RESULT_OK)
                releaseTimeline()
                activity.finish()
                return
            }
        }
        AppLogger.logVerbose2("images_video_back", "change")
        // The listener below matches options by their label text, so the labels given here must
        // stay identical to the when branches.
        var cv = CustomActionSheetView.newInstanceWithTypeAndPaddingFromModels(1, 5, ActionSheetModel("保存草稿", false, "#191919", R.drawable.video_menu_icon_save), ActionSheetModel("放弃编辑", false, "#191919", R.drawable.video_menu_icon_clear))
        cv.show(activity.fragmentManager, "article_edit_back")
        cv.setListener(object : CustomActionSheetView.OnActionSheetListener {

            // 取消
            override fun onCancel() {
                EventTracker.getInstance().trackViewClickExt1("return_pop", "qx_click", model.analytics.toJSONString())
            }

            override fun onItemClick(position: Int, item: String) {
                when (item) {
                    "保存草稿" -> {
                        EventTracker.getInstance().trackViewClickExt1("return_pop", "bccg_click", model.analytics.toJSONString())
                        // A failed save or sync keeps the editor open and says the draft was not saved.
                        try {
                            model.saveDraft()

                            model.syncDraft()
                        }catch (ex: Exception) {
                            ex.printStackTrace()
                            ErrorToast.showToastMessage("保存失败")
                            return
                        }
                        activity.setResult(Activity.RESULT_OK)
                        releaseTimeline()
                        activity.finish()
                        // The confirmation is shown after finish() so it appears over whatever
                        // screen follows.
                        ErrorToast.showToastMessage("已保存至个人专栏草稿箱")
                        return
                    }
                    "放弃编辑" -> {
                        EventTracker.getInstance().trackViewClickExt1("return_pop", "fqbj_click", model.analytics.toJSONString())
                        val album = model.album!!
                        MPAlbumService.reverseAlbum(album)
                        // Discarding restores the album through reverseAlbum and posts a coded
                        // event on the default EventBus before finishing.
                        EventBus.getDefault().post(CodedEvent<Any>(1001))
                        activity.setResult(Activity.RESULT_OK)
                        releaseTimeline()
                        activity.finish()
                        return
                    }
                }
            }

        })
    }

    override fun doUpdate(sender: Any, property: String) {
        super.doUpdate(sender, property)
        main.doUpdate(sender, property)
        // Every property change reaches the preview view. Only the publish event also starts the
        // publish check.
        if (property == "ImagesVideoModel:event:publish") onClickPublishButton()
    }
    override fun onHostCreate(activity: Activity, bundle: Bundle?) {
        // Create and resume forward to main first and then the choosers. Pause, stop and destroy
        // forward in the opposite order, with super last.
        super.onHostCreate(activity, bundle)
        main.onHostCreate(activity, bundle)
        templateChooser.onHostCreate(activity, bundle)
        musicChooser.onHostCreate(activity, bundle)
        pictureChooser.onHostCreate(activity, bundle)
        textEditChooser.onHostCreate(activity, bundle)
    }

    override fun onHostStart(activity: Activity) {
        super.onHostStart(activity)
        main.onHostStart(activity)
        templateChooser.onHostStart(activity)
        pictureChooser.onHostStart(activity)
        textEditChooser.onHostStart(activity)
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        main.onHostResume(activity)
        templateChooser.onHostResume(activity)
        musicChooser.onHostResume(activity)
        pictureChooser.onHostResume(activity)
        textEditChooser.onHostResume(activity)

        // A pending delayed render is replaced by an applyTemplate event, and no playback resumes
        // on this pass.
        if (delayGenerateAlbum) {
            delayGenerateAlbum = false
            model.sendEvent("ImagesVideoModel:event:applyTemplate")
        }else {
            // Playback resumes from the seek bar position only when the engine is not already
            // playing, onSeek is true, the caption editor is hidden and a timeline exists.
            if (mNvsStreamingContext?.streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                return
            }
            if (!onSeek) {
                return
            }
            if (!textEditChooser.isHidden()) {
                return
            }
            if (mTimeline == null) {
                return
            }
            playVideo()
        }
    }

    override fun onHostPause(activity: Activity) {
        pictureChooser.onHostPause(activity)
        musicChooser.onHostPause(activity)
        templateChooser.onHostPause(activity)
        textEditChooser.onHostPause(activity)
        main.onHostPause(activity)
        super.onHostPause(activity)

        // The engine is paused on leaving the screen unless onSeek is false.
        if (mNvsStreamingContext?.streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            if (!onSeek) {
                return
            }
            pauseVideo()
        }
    }

    override fun onHostStop(activity: Activity) {
        // The auto-save task is stopped before any child controller handles the stop.
        model.autoSaveTask.stop()
        pictureChooser.onHostStop(activity)
        musicChooser.onHostStop(activity)
        templateChooser.onHostStop(activity)
        textEditChooser.onHostStop(activity)
        main.onHostStop(activity)
        super.onHostStop(activity)
    }

    override fun onHostDestroy(activity: Activity) {
        // Playback is stopped and the disposables are disposed before the children go away.
        pauseVideo()
        model.disposables.dispose()
        pictureChooser.onHostDestroy(activity)
        musicChooser.onHostDestroy(activity)
        templateChooser.onHostDestroy(activity)
        textEditChooser.onHostDestroy(activity)
        main.onHostDestroy(activity)
        if (mNvsStreamingContext != null) {
            // The context comes from getInstance() and may outlive this controller. The timeline,
            // caches and every callback set here are therefore cleared, so no later callback can
            // reach this controller's views.
            releaseTimeline()
            mNvsStreamingContext?.clearCachedResources(true)
            mNvsStreamingContext?.setPlaybackCallback(null)
            mNvsStreamingContext?.setPlaybackCallback2(null)
            mNvsStreamingContext?.setStreamingEngineCallback(null)

            progressUtils.hideWaitDialog(activity)
            mNvsStreamingContext?.setImageGrabberCallback(null)
        }
        super.onHostDestroy(activity)
    }

    /**
     * Removes the current timeline from the engine but keeps the mTimeline reference.
     */
    fun releaseTimeline() {
        mNvsStreamingContext?.let { streamingContext ->
            mTimeline?.let {
                streamingContext.removeTimeline(it)
            }
        }
    }

    companion object {

        const val TAG = "ImagesVideoController"

        const val VIEW_NORMAL = 0
        const val VIEW_FULL = 1

        /**
         * Shows the membership dialog, which cannot be dismissed by touching outside it. Its
         * content is filled by VipDialogCreatedListener from the check status and the options.
         */
        fun showVipStatusDialog(activity: FragmentActivity, checkStatus: JSONObject, vip_options: JSONArray) {
            val dialog = MPCustomDialog.Builder()
                    .setCanceledOnTouchOutside(false)
                    .setResourceId(R.layout.member_vip_article_dialog_ui)
                    .setCreatedListener(VipDialogCreatedListener(checkStatus, vip_options, activity)).build()
            dialog.show(activity.supportFragmentManager, "article_check_vip_stauts")
        }

        /**
         * Opens the membership centre route for a result, tagging the source channel as
         * article_publish. VipCenterResultCallback receives the outcome.
         */
        fun openMemberLightPage(activity: FragmentActivity) {
            val b = Bundle().apply {
                putString("source_channel", "article_publish")
                putBoolean("newanim", true)
            }
            RouterWrapper.startActivityForResult(activity, "/user/vipcenter/light", b, VipCenterResultCallback(activity))
        }

    }

}
