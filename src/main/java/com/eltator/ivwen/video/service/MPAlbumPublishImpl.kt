/*
 * Publishes a photo-album work by compressing its images, rendering them into a video and then
 * uploading it, reporting progress and outcome to an optional MPWorksPublishListener. publish
 * drives the flow: compression through publishService, then an MD5 check that can skip rendering,
 * then preparation of the images (cached blurred copies, originals already at 9:16, or frames
 * grabbed one by one from a temporary timeline), then timeline creation and compilation, then
 * publishAlbum. The rendering steps share mNvsStreamingContext, timeline, albumData and
 * blurImagePaths, so each publish resets blurImagePaths and stores the album's params before any
 * image or caption list is read. Every failure goes through handleErrorCode, and destroyTimeline
 * releases the render timeline and its compile callbacks.
 */
package com.eltator.ivwen.video.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mpworks.MPAlbumPublishCallback
import com.eltator.ivwen.mpworks.MPAlbumPublishService
import com.eltator.ivwen.mpworks.MPWorksPublishInterface
import com.eltator.ivwen.mpworks.MPWorksPublishListener
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.mpworks.PublishAlbumListener
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.tools.NotificationHelper
import com.eltator.ivwen.video.album.PhotoAlbumExtension
import com.eltator.ivwen.video.album.VideoCompileUtil
import com.eltator.ivwen.video.album.VideoRenderUtil
import com.eltator.mpfoundation.R
import com.eltator.mpfoundation.utils.MainThreadHandler
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoTrack
import com.veltatix.photoalbum.NvPhotoAlbumHelper
import com.umeng.apm.monitor.MPLocalNotification
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.b
import com.umeng.apm.monitor.ConfigStore
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.TreeMap

class MPAlbumPublishImpl : MPWorksPublishInterface(), IProvider {

    /**
     * Log tag passed to every AppLog call in this class.
     */
    private val TAG = "exampleapp:images:video:upload"

    /**
     * Performs compression, upload, pause, resume and cancel; public and reassignable, so whatever
     * instance is set here receives all of those calls.
     */
    var publishService = MPAlbumPublishService()
    /**
     * Obtained in publish after compression succeeds and used by every later render step; stays
     * null until then, so the render helpers must not run before it is set.
     */
    private var mNvsStreamingContext: NvsStreamingContext? = null
    /**
     * Timeline built by generatePhotoAlbum and compiled into the output video; released by
     * destroyTimeline.
     */
    private var timeline: NvsTimeline? = null

    /**
     * Holds the album's parsed extra JSON under "params"; it is filled in the compression success
     * callback, and the derived lists below throw or return nothing useful if read earlier.
     */
    private val albumData: JSONObject = JSONObject()

    private var userFace = ""

    /**
     * Re-reads "params" on every access, so changes to albumData are seen without caching.
     */
    private val extra: JSONObject
        get() = albumData.getJSONObject("params")

    /**
     * One JSON object per album image, in album order; videoImages and captionList both walk this
     * array so their indices line up.
     */
    private val sourceImages: JSONArray
        get() = extra.getJSONArray("sub_img_files")

    //原始图片列表
    private val videoImages: Array<String>
        get() {
            // Collects each entry's "imgPath" in order; every entry is cast to JSONObject, so a
            // non-object entry throws ClassCastException.
            val images = sourceImages
            val result = mutableListOf<String>()
            for (item in images) {
                val obj = item as JSONObject
                result.add(obj.getString("imgPath"))
            }
            return result.toTypedArray()
        }

    //文字描述列表
    private val captionList: MutableList<String>
        get() {
            // Produces exactly one caption per image so it can be indexed alongside the image list
            // when the album extension is installed.
            val images = sourceImages
            val result = mutableListOf<String>()
            for (item in images) {
                val obj = item as JSONObject
                val dTexts = obj.a("dTexts", true, null as JSONArray?)
                // Only the first text of each image's "dTexts" array is used; an image with no
                // text gets an empty string to keep positions aligned.
                if (dTexts.size > 0) {
                    val content = dTexts[0].toString()
                    result.add(content)
                } else {
                    result.add("")
                }
            }
            return result
        }

    /**
     * Paths of blurred images written or reused during this publish, deleted after a successful
     * upload; cleared at the start of each publish so earlier runs do not leak in.
     */
    private val blurImagePaths = ArrayList<String>()


    /**
     * Entry point; only VideoAlbum works are processed, any other type only reaches the superclass
     * call. Paths and options are read from extData up front and captured by the callbacks below.
     */
    override fun publish(any: Any, extData: JSONObject, mpWorksPublishListener: MPWorksPublishListener?) {
        super.publish(any, extData, mpWorksPublishListener)
        blurImagePaths.clear()
        if (any is VideoAlbum) {
            val videoTemplatePath: String = extData.a("videoTemplatePath", true)
            val xmlZipFilePath: String = extData.a("xmlZipFilePath", true)
            val templateLicPath: String = extData.a("templateLicPath", true)
            val videoMusicPath: String = extData.a("videoMusicPath", true)
            val videoOutputPath: String = extData.a("videoOutputPath", true)
            val extensionConfigPath: String = extData.a("extensionConfigPath", true)
            val grabImageListJsonArray: JSONArray = extData.a("grabImageListJsonArray", true, null as JSONArray?)
            userFace = extData.a("userFace", true)

            mpWorksPublishListener?.onStart(any, extData)
            // Compression is the first of three progress phases: it maps 0..100 to 0..5 overall,
            // e.g. compression progress 60 gives (60 * 0.05).toInt() = 3.
            publishService.compress(any, "album", 720, 1280, object : MPAlbumPublishCallback {
                override fun onProgress(progress: Int) {
                    mpWorksPublishListener?.onProgress(any, extData, (progress * 0.05).toInt())
                }

                // Runs after compression: computes a content hash, decides whether rendering can
                // be skipped, then prepares the streaming context and callbacks and starts image
                // preparation.
                override fun onSuccess() {
                    val extra = JSONObject.parseObject(any.extra)
                    // Must happen before videoImages and captionList are read, since both derive
                    // from albumData's "params".
                    albumData.put("params", extra)

                    //拼装MD5字符串
                    val lastMediaHash = extra.a("media_hash", true)
                    val hasSource = extra.containsKey("data_music_source")
                    val musicSourc = extra.b("data_music_source", true, -100)

                    // The previous hash and the music source are removed so the hash covers only
                    // the album content itself; the music source is put back afterwards so it
                    // survives in the stored extra.
                    extra.remove("media_hash")
                    if (hasSource) {
                        extra.remove("data_music_source")
                    }

                    // The hashed string is the serialized extra followed by tpl_url and tpl_id, so
                    // a template change alters the hash even when the images and texts are
                    // unchanged.
                    var md5ExtraContent = ""
                    md5ExtraContent += extra.toJSONString()
                    md5ExtraContent += any.tpl_url
                    md5ExtraContent += any.tpl_id
                    val mdHash = CryptoUtils.md5(md5ExtraContent, false)
                    AppLog.c(TAG, "md5ExtraContent=$md5ExtraContent")

                    if (hasSource) {
                        extra.put("data_music_source", musicSourc)
                    }
                    any.extra = extra.toJSONString()

                    AppLog.c(TAG, "影集段落内容lastMediaHash=$lastMediaHash")
                    AppLog.c(TAG, "影集段落内容currentMediaHash=$mdHash")
                    // Rendering is skipped only when the album already has an uploaded url,
                    // MPAlbumService allows skipping, and the new hash equals the stored one; the
                    // album then goes straight to upload with ignoreUpdateExtra set.
                    if (!TextUtils.isEmpty(any.url) && MPAlbumService.canSkipCompose(any) && TextUtils.equals(mdHash, lastMediaHash)) {
                        AppLog.c(TAG, "影集段落内容未发生变化，跳过合成流程，影集开始发布")
                        any.ignoreUpdateExtra = true
                        publishAlbum(any, extData, mpWorksPublishListener)
                        return
                    }

                    // On the render path the new hash replaces the old one in the saved extra, so
                    // the next publish of unchanged content can take the skip branch.
                    extra.put("media_hash", mdHash)
                    any.extra = extra.toJSONString()

                    try {
                        // Makes sure the output directory exists before the compiler writes the
                        // video; failures are only printed and the flow continues.
                        val saveFile = File(videoOutputPath)
                        val parentFile = saveFile.parentFile
                        if (!parentFile.exists()) {
                            parentFile.mkdirs()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    AppLog.c(TAG, "发布时使用的音乐:$videoMusicPath")
                    AppLog.c(TAG, "发布时使用的模板路径:$videoTemplatePath")

                    mNvsStreamingContext = NvsStreamingContext.getInstance()
                    // Without a streaming context nothing can be rendered, so the publish fails
                    // with code 9023.
                    if (mNvsStreamingContext == null) {
                        AppLog.d(TAG, "mNvsStreamingContext is null")
                        handleErrorCode(any, extData, 9023, mpWorksPublishListener)
                        return
                    }
                    // Set by CompileCallback2 and read in onCompileFinished to choose between
                    // reporting 9024 and continuing to upload.
                    var isCanceled = false
                    mNvsStreamingContext?.setCompileCallback(object : NvsStreamingContext.CompileCallback {
                        override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
                            // Rendering covers 5..50 of overall progress, e.g. compile progress 40
                            // gives (5 + 40 * 0.45).toInt() = 23.
                            mpWorksPublishListener?.onProgress(any, extData, (5 + progress * 0.45).toInt())
                        }


                        override fun onCompileFinished(timeline: NvsTimeline?) {
                            if (isCanceled) {
                                AppLog.e(TAG, "用户取消影集合成，media duration = ${timeline?.duration ?: 0}s")
                                handleErrorCode(any, extData, 9024, mpWorksPublishListener)
                            } else {
                                AppLog.c(TAG, "影集合成成功，开始发布")
                                publishAlbum(any, extData, mpWorksPublishListener)
                            }
                            // The timeline is released in both branches; publishAlbum has already
                            // been started by then and does not use the timeline.
                            destroyTimeline()
                        }

                        override fun onCompileFailed(timeline: NvsTimeline?) {
                            AppLog.c(TAG, "影集合成失败: media duration = ${timeline?.duration ?: 0}s")
                            handleErrorCode(any, extData, 9022, mpWorksPublishListener)
                            destroyTimeline()
                        }
                    })

                    mNvsStreamingContext?.setCompileCallback2(object : NvsStreamingContext.CompileCallback2 {
                        override fun onCompileCompleted(timeline: NvsTimeline, wasCancelled: Boolean) {
                            isCanceled = wasCancelled
                        }
                    })

                    var albumExtension: PhotoAlbumExtension? = null
                    try {
                        // Loads the template extension config with an empty callback; both a null
                        // result and an exception end the publish with 9023.
                        albumExtension = VideoRenderUtil.readAlbumExtensionJson(
                                mNvsStreamingContext!!,
                                MPApplication.getInstance(),
                                extensionConfigPath, false
                        ) {

                        }
                        if (albumExtension == null) {
                            AppLog.d(TAG, "readAlbumExtensionJson failed: albumExtension is null")
                            handleErrorCode(any, extData, 9023, mpWorksPublishListener)
                            return
                        }
                    } catch (e: Exception) {
                        AppLog.d(TAG, "readAlbumExtensionJson failed: ${e.message}")
                        handleErrorCode(any, extData, 9023, mpWorksPublishListener)
                        return
                    }

                    //对图片进行高斯模糊处理
                    initTimelineXY(
                            any, extData,
                            xmlZipFilePath, templateLicPath, videoTemplatePath,
                            albumExtension, videoImages.toCollection(ArrayList()), grabImageListJsonArray, videoMusicPath, videoOutputPath
                    )
                }

                // Any compression error is reported as 9022, discarding the error value passed in.
                override fun onError(error: Int) {
                    handleErrorCode(any, extData, 9022, mpWorksPublishListener)
                }

                override fun onCompleteFile(jsonObject: JSONObject) {
                }
            })
        }
    }

    /**
     * 准备合成所用的图片：已有高斯模糊后的缓存图片时直接合成，否则先逐张处理图片再合成
     */
    private fun initTimelineXY(any: Any, extData: JSONObject, msPhotoAlbumPath: String, licPath: String, sourceDir: String,
                               photoAlbumExtension: PhotoAlbumExtension,
                               imageList: ArrayList<String>, grabImageListJsonArray: JSONArray, musicUrl: String = "", videoOutputPath: String) {
        // Returns without reporting anything when the streaming context is missing.
        if (mNvsStreamingContext == null) return
        // Reuse requires one cached blurred path per image; e.g. 6 images with 6 grabImageList
        // entries renders directly from the entries' "grabPath" values in array order, while 6
        // images with 4 entries redoes all 6.
        if (grabImageListJsonArray.size == imageList.size) {
            // 说明模板已经缓存过高斯模糊处理后的图片
            val grabImagePathList = grabImageListJsonArray.map { item ->
                val obj = item as JSONObject
                obj.a("grabPath", true)
            }.toCollection(ArrayList())
            AppLog.c(TAG, "跳过高斯模糊流程，直接渲染")
            imageList.forEachIndexed { index, path ->
                if (grabImagePathList[index].contains(FileUtils.getFilenameFromPathNoExt(path))) {
                    return@forEachIndexed
                }
            }
            generatePhotoAlbum(any, extData, msPhotoAlbumPath, licPath, sourceDir,
                    photoAlbumExtension, grabImagePathList, musicUrl, videoOutputPath)
            return
        }
        //需要处理高斯模糊
        AppLog.c(TAG, "进行高斯模糊处理")
        // Keyed by each image's timeline position, so the values come out in timeline order no
        // matter in which order the images finish.
        val grabMap = TreeMap<Long, String>()
        // A separate timeline used only for grabbing frames, with one clip per image appended in
        // list order.
        val grabImageTimeline = VideoRenderUtil.getGrabImageTimeline(mNvsStreamingContext!!)
        if (grabImageTimeline != null) {
            val videoTrack = grabImageTimeline.appendVideoTrack()

            imageList.let {
                it.forEach { path ->
                    val imgClip = videoTrack.appendClip(path)
                    imgClip?.let { clip ->
                        clip.imageMotionMode = 0
                        clip.setImageMotionAnimationEnabled(false)   // 关闭动画效果
                        clip.sourceBackgroundMode = 1
                    }
                }
            }

            // Starts at index 0; the completion action runs only once every image has an entry,
            // then frees the grab timeline before rendering with the ordered results.
            getGrabImageFromTimelineAsync(grabMap, imageList, 0, videoTrack, grabImageTimeline) {
                if (grabMap.size == imageList.size) {
                    mNvsStreamingContext!!.removeTimeline(grabImageTimeline)
                    AppLog.c(TAG, "所有非9:16的图片处理完毕")
                    generatePhotoAlbum(any, extData, msPhotoAlbumPath, licPath, sourceDir,
                            photoAlbumExtension, ArrayList(grabMap.values), musicUrl, videoOutputPath)
                }
            }
        } else {
            AppLog.d(TAG, "grabImageTimeline is null")
            // A missing grab timeline fails the publish with 9023.
            handleErrorCode(any, extData, 9023, mpWorksPublishListener)
        }
    }

    /**
     * 从 index 开始逐张处理时间线上的图片，全部处理完后执行 action
     */
    private fun getGrabImageFromTimelineAsync(grabMap: MutableMap<Long, String>, imageList: ArrayList<String>,
                                              index: Int,
                                              videoTrack: NvsVideoTrack,
                                              grabImageTimeline: NvsTimeline?, action: (() -> Unit)? = null) {
        AppLog.c(TAG, "func grabImageFromTimelineAsync execute current index=$index")
        videoTrack.setBuiltinTransition(index, "")
        val currentClip = videoTrack.getClipByIndex(index)
        val currentPath = currentClip.filePath
        val file = File(currentPath)
        // Whether this is the final image; it decides between recursing to the next index and
        // running the completion action.
        val isLast = (index == imageList.size - 1)
        // Registered before the grab so the asynchronous frame for this index reaches a handler
        // that captured this clip's file and index; each recursion replaces it.
        mNvsStreamingContext!!.setImageGrabberCallback { bitmap, timeStamp ->
            //拿到bitmap
            val outputPath = MPAlbumService.getBlurImagePath(MPApplication.getInstance(), file)
            // Recorded before saving, so the path is included in the later cleanup even if the
            // save fails.
            blurImagePaths.add(outputPath)

            // On a failed save the original image is used instead, so the image still fills its
            // slot and the completion count can be reached.
            if (MPAlbumService.saveBitmapToSD(bitmap, outputPath)) {
                grabMap[timeStamp] = outputPath
            } else { // 缓存处理失败的临时图片
                AppLog.c(TAG, "高斯模糊处理后失败的临时图片地址: ${currentPath}")
                grabMap[timeStamp] = currentPath
            }
            AppLog.c(TAG, "Async 剩余${imageList.size - index - 1}张未处理")

            // Both the next step and the completion action are posted to the main thread rather
            // than run inside the grabber callback.
            if (grabMap.size == imageList.size) {
                MainThreadHandler.runOnMainThread {
                    action?.invoke()
                }
            } else if (!isLast) {
                MainThreadHandler.runOnMainThread{
                    getGrabImageFromTimelineAsync(grabMap, imageList, index + 1, videoTrack, grabImageTimeline, action)
                }
            }
        }

        // 判读当前图片缓存目录是否有缓存后的图片，可以直接拿过来用
        val outputPath = MPAlbumService.getBlurImageCache(MPApplication.getInstance(), file)
        if (File(outputPath).exists()) {
            grabMap[currentClip.inPoint] = outputPath
            blurImagePaths.add(outputPath)
            if (!isLast) {
                AppLog.c(TAG, "Sync 从grab缓存目录中取，剩余${imageList.size - index - 1}张未处理")
                getGrabImageFromTimelineAsync(grabMap, imageList, index + 1, videoTrack, grabImageTimeline, action)
            } else {
                // On the last image the action runs only if every slot has been filled.
                if (grabMap.size == imageList.size) {
                    AppLog.c("ImagesVideoController", "sync 所有高斯图片处理完成")
                    action?.invoke()
                }
            }
            return
        }

        // 如果图片的宽高比在加入片段前就已经是9:16了，这部分图片可以就用原图进行合成，
        // 不用走高斯模糊的逻辑，可以节省时间
        val avFileInfo = mNvsStreamingContext!!.getAVFileInfo(currentPath)
        // Images already at 9:16 are used as they are; e.g. 1080x1920 gives 1080 * 16 = 17280 =
        // 1920 * 9 and is kept, while 1080x1440 gives 17280 against 12960 and is grabbed.
        if (null != avFileInfo &&
            avFileInfo.getVideoStreamDimension(0).width * 16 == avFileInfo.getVideoStreamDimension(0).height * 9) {
            grabMap[currentClip.inPoint] = currentPath
            AppLog.c(TAG, "Sync 图片宽高比满足9:16，本次不处理，剩余${imageList.size - index - 1}张未处理")
            if (!isLast) {
                getGrabImageFromTimelineAsync(grabMap, imageList, index + 1, videoTrack, grabImageTimeline, action)
            } else {
                if (grabMap.size == imageList.size) {
                    action?.invoke()
                }
            }
            return
        }

        // 开始处理当前图片
        // 合成前需要先将图片转变成新人合成所使用的尺寸格式，该函数是将timeline上的内容保存为指定尺寸格式的图片
        mNvsStreamingContext!!.clearCachedResources(true)
        mNvsStreamingContext!!.seekTimeline(grabImageTimeline, currentClip.inPoint, 1, 0)
        mNvsStreamingContext!!.grabImageFromTimelineAsync(grabImageTimeline, currentClip.inPoint, NvsRational(1, 1), 2)
    }


    /**
     * Builds the render timeline from the prepared image paths, installs the template extension
     * with captions, optionally swaps the music, then starts compiling; completion is reported
     * through the compile callbacks set in publish.
     */
    private fun generatePhotoAlbum(any: Any, extData: JSONObject, msPhotoAlbumPath: String, licPath: String, sourceDir: String,
                                   photoAlbumExtension: PhotoAlbumExtension,
                                   imageList: ArrayList<String>, musicUrl: String = "", videoOutputPath: String) {

        // An empty album path or template directory cannot produce a timeline, so both fail with
        // 9023 before any work starts.
        if (msPhotoAlbumPath.isEmpty()) {
            AppLog.d(TAG, ".msphotoalbum path is empty")
            handleErrorCode(any, extData, 9023, mpWorksPublishListener)
            return
        }

        if (sourceDir.isEmpty()) {
            AppLog.d(TAG, "template sourceDir is empty")
            handleErrorCode(any, extData, 9023, mpWorksPublishListener)
            return
        }

        // True only when the extension supplies a non-empty music path; a null path counts as
        // false.
        val isSingleMusic = photoAlbumExtension.getMusicPath()?.isNotEmpty() ?: false

        timeline = NvPhotoAlbumHelper.createSingleMusicIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline(
            MPApplication.getInstance(), msPhotoAlbumPath, licPath, sourceDir, imageList, arrayListOf(), true, true, isSingleMusic,
                object : NvPhotoAlbumHelper.OnErrorCallBack {
                    override fun errorCallBack(p0: String?) {
                        AppLog.d(TAG, "veltatix:callback" + (p0 ?: ""))
                    }
                }
        )
        // A null timeline fails with 9023; the helper's own error text is only logged by the
        // callback above.
        if (timeline == null) {
            AppLog.d(TAG, "timeline create failed.")
            handleErrorCode(any, extData, 9023, mpWorksPublishListener)
            return
        }
        AppLog.c(
            TAG, "\n合成时使用的音乐路径=$musicUrl" +
                ",\n合成时使用的模板msphotoalbum文件路径=$msPhotoAlbumPath" + ", ${File(msPhotoAlbumPath).exists()}" +
                "\n合成时使用的模板lic路径=$licPath" +
                ",\n合成时使用的模板dir路径=$sourceDir" +
                "\n合成时的视频输出路径=$videoOutputPath"
        )

        try {
            // Captions come from albumData and are positionally matched to imageList; a failure
            // here releases the timeline and fails with 9023.
            VideoRenderUtil.installAlbumExtension(timeline!!, photoAlbumExtension, imageList.size, captionList)
        } catch (e: Exception) {
            destroyTimeline()
            AppLog.d(TAG, "installAlbumExtension failed: ${e.message}")
            handleErrorCode(any, extData, 9023, mpWorksPublishListener)
            return
        }

        //替换音乐
        if (musicUrl.isNotEmpty()) {
            VideoRenderUtil.replaceAudioTrack(timeline!!, musicUrl)
        }

        //开始合成
        AppLog.c(TAG, "影集合成开始，图片数量: ${imageList.size}")
        try {
            // Compiles the whole timeline, from 0 to its duration, into videoOutputPath; only an
            // exception thrown while starting is handled here as 9022.
            VideoCompileUtil.compileVideo(mNvsStreamingContext, timeline, videoOutputPath, 0, timeline!!.duration)
        } catch (e: Exception) {
            destroyTimeline()
            AppLog.c(TAG, "影集合成失败: media duration = ${timeline!!.duration / 1000000}s, ${e.message}")
            handleErrorCode(any, extData, 9022, mpWorksPublishListener)
        }
    }

    /**
     * Stops the context, clears cached resources, removes the timeline and unregisters both
     * compile callbacks; does nothing if no timeline was created or the context is null.
     */
    private fun destroyTimeline() {
        timeline?.run {
            mNvsStreamingContext?.let {
                it.stop()
                it.clearCachedResources(true)
                it.removeTimeline(this)
                it.setCompileCallback(null)
                it.setCompileCallback2(null)
            }
        }
    }


    /**
     * Third progress phase: upload maps 0..100 to 50..100, e.g. upload progress 30 gives (50 + 0.5
     * * 30).toInt() = 65.
     */
    private fun publishAlbum(any: VideoAlbum, extData: JSONObject, mpWorksPublishListener: MPWorksPublishListener?) {
        publishService.publish(any, "album", object : PublishAlbumListener {
            override fun onProgress(progress: Int) {
                mpWorksPublishListener?.onProgress(any, extData, (50 + 0.5 * progress).toInt())
            }

            override fun onSuccess(album: VideoAlbum) {
                // Progress is forced to 100 before success is reported so listeners always see a
                // finished bar.
                mpWorksPublishListener?.onProgress(any, extData, 100)
                mpWorksPublishListener?.onSuccess(any, extData)

                // umeng 主题贡献
                val collectionId = any.collection_id
                // The topic contribution event is sent only for works attached to a collection
                // with an id above zero.
                if (collectionId > 0) {
                    UmengTracker.track(
                        "UM_Event_TopicContribute",
                        mapOf(
                            "UM_Key_ContentID" to album.mask_id,
                            "UM_Key_ContentType" to "影集",
                            "UM_Key_ContributeSource" to extData.a("mainpage", true),
                            "UM_Key_TopicID" to collectionId
                        )
                    )
                }

                UmengTracker.track(
                    "UM_Event_CreateProcessClick",
                    mapOf(
                        "UM_Key_ButtonName" to "发布成功",
                        "UM_Key_ButtonType" to "视频发布",
                        "UM_Key_ContentType" to "影集",
                        "UM_Key_CreateEntry" to extData.a("mainpage", true)
                    )
                )

                // In the foreground an in-app banner with the cover is shown; otherwise a system
                // notification is posted. Both open the same watch activity with the album's
                // mask_id and share url.
                if (ActivityHolder.isForeground()) { // 是否是前台
                    val notification = MPLocalNotification()
                    notification.setAutoDismiss(true)
                    // The activity class is looked up by name at runtime, so a missing class
                    // throws ClassNotFoundException here.
                    val intent = Intent(MPApplication.getInstance(), Class.forName("com.eltator.ivwen.home.watch.VideoWatchAlbumActivity"))
                    intent.putExtra("mask_id", album.mask_id)
                    intent.putExtra("show_share", true)
                    intent.putExtra("share_url", MPAlbumService.getShareURL(album))
                    intent.putExtra("__path__", "publish")
                    notification.setOpenIntent(intent)
                    val v = LayoutInflater.from(MPApplication.getInstance()).inflate(R.layout.mpworks_publish_success_push, null)
                    v.findViewById<MPDraweeView>(R.id.v_cover).setImageUrlWithCrop(any.cover_img, any.cover_crop)
                    v.findViewById<TextView>(R.id.v_title).text = "影集发布成功"
                    v.findViewById<TextView>(R.id.v_message).text = "点击分享"
                    v.findViewById<ImageView>(R.id.v_cover_icon).visibility = View.VISIBLE
                    notification.addView(v)
                    notification.setSingleTapListener(object : MPLocalNotification.SingleTapListener{
                        override fun onClick() {
                            GrowthEventTracker.a().a("publish_banner","share_click")
                        }
                    })
                    notification.show()
                } else {
                    NotificationHelper.show(
                        PendingIntent.getActivity(MPApplication.getInstance(), 1,
                            Intent(MPApplication.getInstance(),
                                Class.forName("com.eltator.ivwen.home.watch.VideoWatchAlbumActivity")).apply {
                                putExtra("mask_id", album.mask_id)
                                putExtra("show_share", true)
                                putExtra("share_url", MPAlbumService.getShareURL(album))
                                putExtra("__path__", "publish")
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }, PendingIntent.FLAG_UPDATE_CURRENT),
                        "album_publish",
                        1,
                        "影集发布成功",
                        "点击查看",
                        System.currentTimeMillis()
                    )
                }

                // Falls back to "photo" when extData has no "mainpage" entry.
                val createEntry = extData.getString("mainpage")
                UmengTracker.track(
                    "UM_Event_ContentCreate", mapOf(
                        "UM_Key_ContentID" to album.mask_id,
                        "UM_Key_ContentType" to "影集",
                        "UM_Key_CreateEntry" to (createEntry ?: "photo"),
                        "UM_Key_MusicSource" to album.musicSource
                    )
                )

                // Blurred images gathered during this publish are deleted only after a successful
                // upload; error paths keep them.
                MPAlbumService.deleteLocalGrabImages(blurImagePaths)
            }

            override fun onError(error: Int, errorMsg: String) {
                handleErrorCode(any, extData, error, mpWorksPublishListener)
            }

            override fun onPause() {
                // Sets the inherited pause flag so the superclass state matches the service's
                // reported pause.
                this@MPAlbumPublishImpl.onPause = true
            }
        })
    }

    /**
     * Only the upload service is paused or resumed; a compile that is still running is not
     * affected.
     */
    override fun pause(isPause: Boolean) {
        super.pause(isPause)
        if (isPause) {
            publishService.pausePublish()
        } else {
            publishService.continuePublish()
        }
    }

    /**
     * Resuming goes straight to upload and does not compress or render again, so it relies on an
     * earlier run having produced the video.
     */
    override fun continuePublish(any: Any, extData: JSONObject) {
        super.continuePublish(any, extData)
        if (any is VideoAlbum) {
            publishAlbum(any, extData, mpWorksPublishListener)
        }
    }

    /**
     * Republishing does not restart the flow here; it opens the draft route for the user to
     * publish again from there.
     */
    override fun rePublish(any: Any, extData: JSONObject, page: String) {
        super.rePublish(any, extData, page)
        ARouter.getInstance().build("/mine/draft").navigation()
    }

    /**
     * Cancels the upload and tears down any render timeline.
     */
    override fun cancelPublish() {
        super.cancelPublish()
        publishService.cancelPublish()
        destroyTimeline()
    }

    override fun deleteWorks(any: Any) {
        super.deleteWorks(any)
    }




    override fun init(context: Context?) {
    }


    /**
     * Central failure path: marks the album as edited, reports an error code and message to the
     * listener, posts a bus event and shows a failure notification.
     */
    private fun handleErrorCode(
        any: Any, extData: JSONObject,
        errorCode: Int, mpWorksPublishListener: MPWorksPublishListener?
    ) {
        var errorMsg: String
        val isVideoAlbum = any is VideoAlbum
        if (isVideoAlbum) {
            // The edit mark is set before the cancel check, so a cancelled publish is still
            // marked.
            MPAlbumService.setEditMark(any as VideoAlbum, true)
        }
        // After a cancel, nothing is reported or shown.
        if (onCancel) {
            return
        }
        // A configured message for the code is looked up first; the fixed codes below override it,
        // and for other codes the configured text is kept unless it is empty.
        errorMsg = ConfigStore.a().b().get(errorCode, "") as String
        when (errorCode) {
            9022 -> errorMsg = "影集图片压缩失败"
            9023 -> errorMsg = "影集合成失败"
            9015 -> errorMsg = "影集图片或视频丢失"
            9016 -> errorMsg = "影集图片丢失"
            9020 -> errorMsg = "影集封面丢失"
            9018 -> errorMsg = "影集视频合成失败"
            10403 -> errorMsg = "会员已过期"
            9004 -> errorMsg = "网络已断开"
            9026 -> errorMsg = "模版文件数据错误，请重新编辑"
            else -> if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "已保存到草稿箱"
            }
        }
        mpWorksPublishListener?.onError(any, extData, errorCode, errorMsg)

        EventBus.getDefault().post(CodedBusEvent(1001))
        // In the foreground only VideoAlbum works get an in-app banner that opens the draft route
        // if it resolves; in the background a system notification opening the main tab activity is
        // posted for any work.
        if (ActivityHolder.isForeground()) {
            if (isVideoAlbum) {
                val notification = MPLocalNotification()
                notification.setAutoDismiss(true)
                RouterWrapper.getClassObject("/mine/draft")?.let {
                    val intent = Intent(MPApplication.getInstance(), it)
                    notification.setOpenIntent(intent)
                }
                val v = LayoutInflater.from(MPApplication.getInstance()).inflate(R.layout.mpworks_publish_failed_push, null)
                (any as VideoAlbum).run {
                    v.findViewById<MPDraweeView>(R.id.v_cover).setImageUrlWithCrop(cover_img, cover_crop)
                }
                v.findViewById<TextView>(R.id.v_title).text = "影集发布失败"
                v.findViewById<TextView>(R.id.v_message).text = "已保存到草稿箱"
                notification.addView(v)
                notification.setSingleTapListener(object : MPLocalNotification.SingleTapListener{
                    override fun onClick() {
                        // Tapping the banner clears the failed task for this album's dbid under
                        // the album works type.
                        MPWorksPublishService.clearPublishFailedTask((any as VideoAlbum).dbid,WorksType.Album.value())
                    }
                })
                notification.show()
            }
        } else {
            NotificationHelper.show(
                PendingIntent.getActivity(MPApplication.getInstance(), 1,
                    Intent(MPApplication.getInstance(),
                        Class.forName("com.eltator.ivwen.home.MainTabActivity")).apply {
                            putExtra("tab", "0")
                            putExtra("dis_column_router", "meipian://follow/page")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }, PendingIntent.FLAG_UPDATE_CURRENT),
                "article_publish",
                1,
                "影集发布失败",
                "",
                System.currentTimeMillis()
            )

        }
    }

}
