/*
 * Compresses an article's local images, uploads its local images, video, audio, poster and
 * template background to Qiniu, then sends the article to the server as a new or updated work.
 * Data passes through compressImages, getQiniuUploadPaths, a QiniuService upload and
 * publishArticle, and each step rewrites the article's paths or URLs through MeipianArticleService
 * before the next step reads them. uploadImage runs only compression and upload, while publish
 * runs the whole chain. One instance keeps one in-flight job in its fields (luban, qiniuService,
 * progressTemp, isPause, latestMusicSource), so overlapping runs on the same instance share that
 * state.
 */
package com.eltator.ivwen.mpworks

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.GalleryFiles
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnRefreshMessage
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.EncryptUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.notification.LocalNotificationService
import com.eltator.ivwen.service.CollectionService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.WorksService
import com.eltator.ivwen.service.MeipianArticleService
import com.eltator.ivwen.service.QiniuService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.ImageCompressJob
import com.umeng.apm.monitor.BatchCompressListener
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ArticlePublishCompleteMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.AppCrashReporter
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList

/**
 * Holds the state of the run in progress: each new compress job replaces luban, each upload
 * replaces qiniuService, and publishSuccess reads latestMusicSource, which publishArticle sets
 * earlier in the same run.
 */
class MeipianArticlePublishService {
    //上传
    private var qiniuService: QiniuService? = QiniuService()

    //压缩
    private var luban: ImageCompressJob? = null

    /**
     * Every compressed path, uploaded URL and server field is written into the article through
     * this service, so later steps see the rewritten values.
     */
    private var articleService: MeipianArticleService = MeipianArticleService()
    /**
     * Used only to clear the article's local notification, keyed by the article id as a string,
     * when the final publish step starts.
     */
    private val articleNotificationService: LocalNotificationService = MPApplication.getInstance().appComponent().localNotificationService()

    /** 当前图片上传的进度 */
    private var progressTemp = 0

    /**
     * Read only in publishArticle, right before the server call, so a pause lets compression and
     * upload finish and then stops the run with onPause.
     */
    private var isPause = false

    /**
     * 音频来源
     */
    private var latestMusicSource = 0

    /**
     * 暂停发布
     */
    fun pausePublish() {
        AppLog.c("meipian:article:upload", "")
        // Only sets a flag. Work already running keeps going until publishArticle checks it.
        isPause = true
    }

    /**
     * 继续发布
     */
    fun continuePublish() {
        AppLog.c("meipian:article:upload", "")
        // Clearing the flag restarts nothing by itself. A later publish call is needed to get past
        // the check in publishArticle.
        isPause = false
    }

    fun cancelUpload() {
        // Unlike publishCancel, this leaves the compress job and the pause flag unchanged.
        qiniuService?.cancel()
    }

    fun publishCancel() {
        // luban is null until the first compress job starts, so this call is skipped then.
        luban?.c()
        qiniuService?.cancel()
        // Cancelling also undoes a pause, so the next run starts unpaused.
        isPause = false
        AppLog.c("meipian:image:upload", "")
    }

    /**
     * 文章图片上传压缩
     */
    fun uploadImage(source: MeipianArticle, target: MeipianArticle?, listener: UploadImageListener) {
        // Stops any compress or upload this instance started earlier and clears the pause flag
        // before the new run reuses the same fields.
        publishCancel()
        AppLog.c("meipian:image:upload", "图片压缩开始")

        compressImages(source, object : CompressImageListener {
            override fun onCompressFailed(errorCode: Int) {
                listener.onUploadFailed(errorCode)
            }

            override fun onImageCompressed(result: JSONObject) {
                AppLog.c("meipian:image:upload", "" + result.toString())
                // The same compress result is written into both articles. target may be null and
                // gets false as the third argument.
                articleService.applyCompressResult(source, result)
                articleService.applyCompressResult(target, result, false)
                // Reports the compressed file's path from the result (read through
                // SafeJsonGetters) once for each image, before any upload has started.
                listener.onImageUploaded(SafeJsonGetters.a(result, "path", true))
            }

            override fun onCompressComplete(source: MeipianArticle) {
                AppLog.c("meipian:image:upload", "图片压缩完成")
                // Upload starts only after every image has been compressed, because
                // getQiniuUploadPaths reads the paths that applyCompressResult has already
                // rewritten.
                publishBackgrond(source, target, listener)
            }
        })
    }

    /**
     * Splits the article's local images into two lists, compresses the images to be kept as
     * originals in a first job, then the rest in a second job, and reports each result and the
     * final completion to the listener. Both jobs report failures as 9019.
     */
    fun compressImages(source: MeipianArticle, listener: CompressImageListener){

        val mEntireImageList: ArrayList<String> = ArrayList()
        val mOriginImageList: ArrayList<String> = ArrayList()

        // Fills both lists from the article's sections. Remote, empty and in-app paths end up in
        // neither list.
        checkCompressPath(source, mEntireImageList, mOriginImageList)

        //先压缩需保留原图的图片
        if (mOriginImageList.isNotEmpty()) {
            // The job is stored in luban so publishCancel can reach it. Output goes to the app's
            // pictures directory.
            luban = ImageCompressJob.a(mOriginImageList, File(FileUtils.getPicturesDirPath(MPApplication.getInstance())))
                .b(2000)
                .c(10000)
                .a("origin")
                .a(3)
                .a(true)
                .b(true)
                .b(object : BatchCompressListener {
                    override fun b() {
                        // The normal images start only after the origin batch, so the two jobs
                        // never run together and luban then points at the second job.
                        compressNormalImages(mEntireImageList, source, listener)
                    }

                    override fun a() {

                    }

                    override fun a(e: Throwable?) {
                        // Only the origin batch sends its failure to the crash reporter, wrapped
                        // in CompressError.
                        AppCrashReporter.a.a(CompressError(e))
                        AppLog.d("meipian:image:upload", "" + e?.message)
                        listener.onCompressFailed(9019)
                    }

                    override fun a(result: JSONObject) {

                        (result as MutableMap<String, Any?>)["is_origin"] = true

                        listener.onImageCompressed(result)
                    }

                })
        } else {
            // With no origin images, the normal batch starts at once.
            compressNormalImages(mEntireImageList, source, listener)
        }
    }


    //区分原图与普通压缩的本地图片
    private fun checkCompressPath(source: MeipianArticle, mEntireImageList: ArrayList<String>, mOriginImageList: ArrayList<String>) {
        for (i in 0 until source.sections.size) {
            val section = source.sections[i]
            val sectionUrl = section.img_url

            // Keeps only local files outside the app's own package directory. For example
            // "/storage/emulated/0/DCIM/a.jpg" is kept, while an "http..." URL or a path
            // containing "/com.eltator.ivwen/" is skipped.
            if (!TextUtils.isEmpty(sectionUrl) && !sectionUrl.startsWith("http") && !sectionUrl.contains("/com.eltator.ivwen/")) {

                // A section goes to the origin list only when bct.a().P() returns true and the
                // section has is_origin == 1. Otherwise it is compressed normally.
                if (bct.a().P() && section.is_origin == 1) {
                    mOriginImageList.add(sectionUrl)
                } else {
                    mEntireImageList.add(sectionUrl)
                }
            }
        }
    }

    /**
     * Compresses the normal images and reports completion with the same article object, so the
     * upload step sees every rewritten path.
     */
    private fun compressNormalImages(mEntireImageList: ArrayList<String>, source: MeipianArticle, listener: CompressImageListener){
        if (mEntireImageList.isNotEmpty()) {
            luban = ImageCompressJob.a(mEntireImageList, File(FileUtils.getPicturesDirPath(MPApplication.getInstance())))
                .b(2000)
                .c(10000)
                .a(3)
                .a(true)
                .b(true)
                .a(object : BatchCompressListener {
                    override fun b() {
                        listener.onCompressComplete(source)
                    }

                    override fun a() {
                    }

                    override fun a(e: Throwable?) {
                        listener.onCompressFailed(9019)
                    }

                    override fun a(result: JSONObject) {
                        listener.onImageCompressed(result)
                    }

                })
        } else {
            // With nothing to compress, completion is reported at once on the caller's thread.
            listener.onCompressComplete(source)
        }
    }

    /**
     * Wraps the compress failure as the cause, so the crash report keeps the original stack.
     */
    class CompressError(e: Throwable?) : Exception(e)

    /**
     * 普通图片上传
     * @param source 待上传图片的文章
     * @param target 上传后同步更新地址的文章
     */
    private fun publishBackgrond(source: MeipianArticle, target: MeipianArticle?, listener: UploadImageListener) {
        /**
         * Adapts to PublishArticleListener only so the file-missing failures inside
         * getQiniuUploadPaths reach onUploadFailed. A null result means that failure was already
         * reported, so this just returns.
         */
        val filePaths = getQiniuUploadPaths(source, object : PublishArticleListener {
            override fun onProgress(progress: Int) {}
            override fun onPause() {}
            override fun onFailed(errorCode: Int) = listener.onUploadFailed(errorCode)
            override fun onSuccess(article: MeipianArticle) {}
        }) ?: return

        /**
         * If no local file needs uploading, completion is reported without creating a
         * QiniuService.
         */
        if (filePaths.isEmpty()) {
            listener.onUploadComplete()
            return
        }

        /**
         * A new service for each upload, so cancelUpload and publishCancel cancel only the latest
         * one.
         */
        qiniuService = QiniuService()
        qiniuService!!.asyncSend(filePaths, object : QiniuService.OnUploadListenter {
            override fun onCancel() {

            }
            override fun onSuccess() {
                listener.onUploadComplete()
            }

            override fun onProgress(progress: Int) {
            }

            override fun onFailure(errorCode: Int) {
                listener.onUploadFailed(errorCode)
            }

            override fun onCompleteFile(key: String, persistentId: String) {
                // Builds the public URL as a host from AppEnvironment, a slash and the uploaded
                // key. The branches test the key's ending, and the default host is the fallback.
                val imageUrl: String = when {
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getMediaHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith(".wav") || key.endsWith(".WAV") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith(".flac") || key.endsWith(".FLAC") -> AppEnvironment.getAudioHost() + "/" + key
                    else -> AppEnvironment.getDefaultHost() + "/" + key
                }
                // The URL is written into both articles. target gets false as the third argument,
                // as in the compress step.
                articleService.applyUploadedUrl(source, imageUrl)
                articleService.applyUploadedUrl(target, imageUrl, false)
                listener.onImageUploaded(imageUrl)

                // Records the uploaded URL against the local file name.
                cacheUploadUrl(filePaths, imageUrl)
            }
        })


    }

    private fun cacheUploadUrl(filePaths: JSONArray, imageUrl: String) {

        val filePath = FileUtils.getFilenameFromPath(imageUrl)

        if (filePath.contains("")) {
            return
        }

        // Names starting with "origin" are recorded as original uploads and all others as normal
        // uploads.
        val filename = FileUtils.getFileNameWithoutExtension(imageUrl)

        if (filename.startsWith("origin")) {

            // Strips the leading origin marker from the name before saving it as an original
            // upload.
            val originFileName = filename.removeSurrounding("origin", "")

            GalleryFiles.saveOriginUploadedUrl(originFileName, imageUrl, "")

        } else {

            GalleryFiles.saveUploadedUrl(filename, imageUrl)
        }

    }


    /**
     * 获取需要上传到七牛的本地文件列表，文件缺失时返回null
     */
    private fun getQiniuUploadPaths(source: MeipianArticle, listener: PublishArticleListener?): JSONArray? {
        // Each entry holds the local path under "key", width, height and a type: 1 for images, 2
        // for videos, 6 for audio. Entries are added in section order, then the poster, then the
        // template background.
        val fileJsonArray = JSONArray()
        var posterUrl = source.cover_img_url

        if (posterUrl.contains("file://")) {
            posterUrl = posterUrl.substring(7)
        }
        // Set when a section image or video cover is the cover image, so the poster is not added
        // twice.
        var havePosterPhoto = false

        for (i in 0 until source.sections.size) {
            val sourceSection = source.sections[i]

            var imgPath = MeipianArticleService.getSectionImagePath(source, i)
            if (!TextUtils.isEmpty(imgPath) && !imgPath.startsWith("http")) {
                if (imgPath.contains("file://")) {
                    imgPath = imgPath.substring(7)
                }
                val imageFile = File(imgPath)

                // A missing or empty section image does not fail the publish. The section's image
                // fields are cleared and the loop goes on.
                if (imageFile.exists()) {
                    if (imageFile.length() > 0) {
                        val fileJsonObject = JSONObject()
                        fileJsonObject["key"] = imgPath
                        fileJsonObject["width"] = sourceSection.img_width
                        fileJsonObject["height"] = sourceSection.img_height
                        fileJsonObject["type"] = 1
                        fileJsonObject["is_origin"] = sourceSection.is_origin
                        // Skips an entry equal in all fields to one already queued, for example
                        // the same image used in two sections.
                        if (!fileJsonArray.contains(fileJsonObject)) {
                            fileJsonArray.add(fileJsonObject)
                        }
                    } else {
                        sourceSection.img_url = ""
                        sourceSection.img_exif = ""
                        sourceSection.img_height = 0
                        sourceSection.img_width = 0
                        sourceSection.img_size = 0
                        AppLog.c("meipian:article:edit:publish", "" + imgPath + " index " + i)
                    }
                } else {
                    sourceSection.img_url = ""
                    sourceSection.img_exif = ""
                    sourceSection.img_height = 0
                    sourceSection.img_width = 0
                    sourceSection.img_size = 0
                    AppLog.c("meipian:article:edit:publish", "" + imgPath + " index " + i)
                }
                if (TextUtils.equals(imgPath, source.cover_img_url)) {
                    havePosterPhoto = true
                }
            }

            // For a video section, the local cover and then the local video are queued. If either
            // file is missing, the whole publish fails.
            if (!TextUtils.isEmpty(articleService.getVideoPath(source, i))) {
                var imgOriPath = articleService.getVideoCoverPath(source, i)
                if (!TextUtils.isEmpty(imgOriPath) && !imgOriPath.startsWith("http")) {
                    if (imgOriPath.contains("file://")) {
                        imgOriPath = imgOriPath.substring(7)
                    }
                    val imageFile = File(imgOriPath)
                    if (!imageFile.exists()) {
                        AppLog.c("meipian:article:edit:publish", "" + imgOriPath + " index " + i)
                        // Reports 9017 through the listener and returns null, which tells both
                        // callers to stop without uploading.
                        listener?.onFailed(9017)
                        return null
                    }
                    val option = BitmapFactory.Options()
                    // Decoding with inJustDecodeBounds reads only the image size, without loading
                    // its pixels.
                    option.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(imgOriPath, option)
                    val fileJsonObject = JSONObject()
                    fileJsonObject["key"] = imgOriPath
                    fileJsonObject["width"] = option.outWidth
                    fileJsonObject["height"] = option.outHeight
                    fileJsonObject["type"] = 1
                    fileJsonArray.add(fileJsonObject)
                }

                if (TextUtils.equals(imgOriPath, source.cover_img_url)) {
                    havePosterPhoto = true
                }

                var videoPath = articleService.getVideoPath(source, i)
                if (!TextUtils.isEmpty(videoPath) && !videoPath.startsWith("http")) {
                    AppLog.c("file:path:", videoPath)
                    if (videoPath.contains("file://")) {
                        videoPath = videoPath.substring(7)
                    }
                    val videoFile = File(videoPath)

                    if (videoFile.exists()) {
                        // A video entry takes its width and height from its local cover when there
                        // is one. Otherwise it takes them from the section's stored image size.
                        if (!TextUtils.isEmpty(imgOriPath) && !imgOriPath.startsWith("http")) {

                            val file = File(imgOriPath)
                            if (file.exists()) {
                                val option = BitmapFactory.Options()
                                option.inJustDecodeBounds = true
                                BitmapFactory.decodeFile(imgOriPath, option)
                                val fileJsonObject = JSONObject()
                                fileJsonObject["key"] = videoPath
                                fileJsonObject["width"] = option.outWidth
                                fileJsonObject["height"] = option.outHeight
                                fileJsonObject["type"] = 2
                                fileJsonObject["video_length"] = articleService.getVideoLength(source, i)
                                fileJsonArray.add(fileJsonObject)
                            }
                        } else {
                            val fileJsonObject = JSONObject()
                            fileJsonObject["key"] = videoPath
                            fileJsonObject["width"] = sourceSection.img_width
                            fileJsonObject["height"] = sourceSection.img_height
                            fileJsonObject["type"] = 2
                            fileJsonObject["video_length"] = articleService.getVideoLength(source, i)
                            fileJsonArray.add(fileJsonObject)
                        }
                    } else {
                        AppLog.c("meipian:article:edit:publish", "" + videoPath + " index " + i)
                        // A missing local video reports 9018 and aborts, unlike a missing image.
                        listener?.onFailed(9018)
                        return null
                    }
                }
            }


            val audioPath = articleService.getAudioPath(source, i)
            val audioUrl = articleService.getAudioUrl(source, i)
            val md5 = articleService.getAudioMd5(source, i)
            // Skips audio that already has a URL or has no local path. This continue ends the
            // section, as audio is the last item checked.
            if (!TextUtils.isEmpty(audioUrl) || TextUtils.isEmpty(audioPath)) continue

            val audioFile = File(audioPath)
            if (audioFile.exists()) {
                val fileJsonObject = JSONObject()
                fileJsonObject["key"] = audioPath
                fileJsonObject["width"] = 0
                fileJsonObject["height"] = 0
                fileJsonObject["type"] = 6
                fileJsonObject["directory_path"] = "/audio"
                // Uses the MD5 of the audio's md5 value when one is present. Otherwise it uses the
                // MD5 of the audio name.
                fileJsonObject["upload_key"] = if (!TextUtils.isEmpty(md5)) CryptoUtils.md5(md5) else CryptoUtils.md5(articleService.getAudioName(source, i))
                AppLog.d("MeipianArticlePublishService", "audio add and uploadkey is: " + fileJsonObject["upload_key"])
                fileJsonArray.add(fileJsonObject)
            } else {
                // A missing local audio file reports 9021 and aborts.
                listener?.onFailed(9021)
                return null
            }
        }
        val posterFile = File(posterUrl)

        // Only a local poster that exists is queued. A missing poster file is skipped rather than
        // treated as a failure.
        if (!TextUtils.isEmpty(posterUrl) && !posterUrl.startsWith("http") && posterFile.exists()) {
            val option = BitmapFactory.Options()
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(posterUrl, option)
            val fileJsonObject = JSONObject()
            fileJsonObject["key"] = posterUrl
            fileJsonObject["width"] = option.outWidth
            fileJsonObject["height"] = option.outHeight
            fileJsonObject["type"] = 1
            // The poster is added only if it was not already queued as a section image or video
            // cover.
            if (!havePosterPhoto && !fileJsonArray.contains(fileJsonObject)) {
                fileJsonArray.add(fileJsonObject)
            }
        }

        if (!TextUtils.isEmpty(source.user_template)) {
            // The background is read from the bg_img.url field of user_template. publishArticle
            // later merges the same JSON into the request.
            val mUserTemplate = JSON.parseObject(source.user_template)
            val mBg_img = mUserTemplate.getJSONObject("bg_img")
            val mBgPath = mBg_img.getString("url")
            val mBgFile = File(mBgPath)

            if (!TextUtils.isEmpty(mBgPath) && !mBgPath.startsWith("http") && mBgFile.exists()) {
                val option = BitmapFactory.Options()
                option.inJustDecodeBounds = true
                BitmapFactory.decodeFile(mBgPath, option)
                val fileJsonObject = JSONObject()
                fileJsonObject["key"] = mBgPath
                fileJsonObject["width"] = option.outWidth
                fileJsonObject["height"] = option.outHeight
                fileJsonObject["type"] = 1
                if (!fileJsonArray.contains(fileJsonObject)) {
                    fileJsonArray.add(fileJsonObject)
                }
            }
        }

        // An empty array means nothing needs uploading, which is different from null (a file was
        // missing).
        return fileJsonArray
    }

    /**
     * 文章发布
     */
    fun publishArticle(source: MeipianArticle, retry: Boolean, articleEditType: Int, callback: ArticlePublishCallback) = publish(source, retry, articleEditType, callback)

    /** Stops the compressing and uploading of a cancelled publish. */
    fun resetUpload() = publishCancel()

    /**
     * Runs the full chain: compress, then doPublishArticle, which uploads files and calls the
     * server. With retry true, a compress failure restarts the whole chain once with retry false
     * before the error is reported.
     */
    fun publish(source: MeipianArticle, retry: Boolean, articleEditType: Int, listener: PublishArticleListener) {
        AppLog.c("meipian:article:edit:publish", "")

        compressImages(source, object : CompressImageListener {
            override fun onCompressFailed(errorCode: Int) {
                if (retry) {
                    publish(source, false, articleEditType, listener)
                } else {
                    listener.onFailed(errorCode)
                }
            }

            // Only source is updated here, and the listener gets no per-image callback.
            override fun onImageCompressed(result: JSONObject) {
                articleService.applyCompressResult(source, result)
            }

            override fun onCompressComplete(source: MeipianArticle) {
                AppLog.c("meipian:article:edit:publish", "")
                doPublishArticle(source, retry, articleEditType, listener)
            }
        })
    }


    /**
     * Blocks the article when its title and plain text match a filter keyword. Otherwise it
     * uploads local files and then calls publishArticle. A failed upload is retried once when
     * retry is true.
     */
    private fun doPublishArticle(source: MeipianArticle, retry: Boolean, articleEditType: Int, listener: PublishArticleListener) {

        articleNotificationService.clearNotification(source.id.toString())
        val keywords = articleService.getFilterKeywords()
        if (keywords != null && keywords.size > 0) {
            // The title and the plain text are joined with "|", so one match call covers both.
            val str = source.title + "|" + articleService.getPlainText(source, true)
            val detectLabel = articleService.matchKeywords(str, keywords)

            if (detectLabel != null) {
                val filterParams = JSONObject()
                filterParams["keywords"] = detectLabel
                filterParams["content"] = str
                // Sends the matched keywords and the text to the server. Both outcomes of that
                // call are ignored.
                MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java)
                        .f(filterParams)
                        .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(ApiResultTransformer(true))
                        .subscribe({

                        }, {

                        })
                // The publish ends here with 47001, whatever that server call returns.
                listener.onFailed(47001)
                return
            }
        }

        // A null result means onFailed was already called inside getQiniuUploadPaths.
        val filePaths = getQiniuUploadPaths(source, listener) ?: return

        if (filePaths.isEmpty()) {
            // With nothing to upload, progress jumps straight to 99 before the server call.
            listener.onProgress(99)
            publishArticle(source, articleEditType, listener)
            return
        }

        AppLog.c("meipian:article:edit:publish", "")
        // Reset for each upload so the monotonic check below starts from zero.
        progressTemp = 0
        qiniuService = QiniuService()
        qiniuService!!.send(filePaths, object : QiniuService.OnUploadListenter {
            override fun onCancel() {

            }

            override fun onSuccess() {
                publishArticle(source, articleEditType, listener)
            }

            override fun onProgress(progress: Int) {
                // Drops values below the last one seen, then remembers the new value. For example
                // 10, 30, 20, 40 gives the listener 10, 30 and 40, because 20 is below 30 but 40
                // is not below 20.
                if (progressTemp <= progress) {
                    AppLog.c("meipian:article:edit:publish", "" + progress)
                    listener.onProgress(progress)
                }
                progressTemp = progress
            }

            override fun onFailure(errorCode: Int) {
                if (retry) {
                    // A retry runs the keyword check and the file scan again, with retry false, so
                    // there is at most one extra attempt.
                    doPublishArticle(source, false, articleEditType, listener)
                } else {
                    listener.onFailed(errorCode)
                }
            }

            override fun onCompleteFile(key: String, persistentId: String) {
                val imageUrl: String = when {
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getMediaHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith(".wav") || key.endsWith(".WAV") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith("") || key.endsWith("") -> AppEnvironment.getAudioHost() + "/" + key
                    key.endsWith(".flac") || key.endsWith(".FLAC") -> AppEnvironment.getAudioHost() + "/" + key
                    else -> AppEnvironment.getDefaultHost() + "/" + key
                }
                // Only source gets the URL here. There is no target and no per-file callback to
                // the listener.
                articleService.applyUploadedUrl(source, imageUrl)
                cacheUploadUrl(filePaths, imageUrl)
            }
        })

    }

    /**
     * 发布普通文章
     */
    private fun publishArticle(source: MeipianArticle, articleEditType: Int, listener: PublishArticleListener) {
        // Builds the request from the article's fields and sends it, choosing the call by whether
        // the article already has a server copy. It is the only place that checks isPause.
        AppLog.c("meipian:article:edit:publish", "调用接口发布")
        if (isPause) {
            listener.onPause()
            return
        }
        val abstractContent = articleService.getAbstract(source)
        var poster = source.cover_img_url
        if (!TextUtils.isEmpty(poster)) {
            // A local cover is replaced by the first image URL from the service, which by now
            // holds uploaded URLs.
            if (!poster.startsWith("http") && !poster.startsWith("https")) {
                poster = articleService.getImageUrl(source, 0)
            }
        }
        val params = JSONObject()

        // A new article is identified by local_id and an already published one by article_id.
        if (!MeipianArticleService.isPublished(source)) {
            params["local_id"] = source.local_id
        } else {
            params["article_id"] = source.server_id
        }

        //标题
        if (TextUtils.isEmpty(source.title)) {
            val title = articleService.getDefaultTitle(source)
            // A default title is written back into source, so it is also saved with the article
            // later.
            source.title = title
        }
        params["title"] = source.title
        //封面
        if (!TextUtils.isEmpty(poster)) {
            params["cover_img_url"] = poster
        }
        //音频
        params["music_id"] = source.music_id
        params["music_url"] = source.music_url
        params["music_desc"] = source.music_desc
        // An empty music_source is sent as "0".
        params["music_source"] = if (TextUtils.isEmpty(source.music_source)) "0" else source.music_source
        //隐私
        params["privacy"] = source.privacy
        //data 埋点
        if (!TextUtils.isEmpty(source.ext1) && TextUtils.isDigitsOnly(source.ext1)) {
            // With digit-only ext1: a new article sends ext1 as a number. A published one sends
            // 100 when it has music_url and music_id and ext1 is "0". For example ext1 "3" sends
            // 3. A missing or non-numeric ext1 sends 0.
            if (!MeipianArticleService.isPublished(source)) {
                params["data_music_source"] = source.ext1.toInt()
            } else {
                if (!TextUtils.isEmpty(source.music_url) && !TextUtils.isEmpty(source.music_id) && source.ext1.toInt() == 0) {
                    params["data_music_source"] = 100
                } else {
                    params["data_music_source"] = source.ext1.toInt()
                }
            }
        } else {
            params["data_music_source"] = 0
        }

        //打点
        latestMusicSource = SafeJsonGetters.b(params, "data_music_source", true, 0)


        //内容
        params["content"] = articleService.getContent(source)
        if (!TextUtils.isEmpty(abstractContent)) {
            params["abstract"] = abstractContent
        }

        //分类
        if (source.category_id != 0) {
            params["category_id"] = source.category_id
        }

        //投稿
        if (source.contribution == 1) {
            params["contribution"] = 1
        }

        //投票
        if (articleService.buildVote(source.voteInfo) != null) {
            params["vote"] = articleService.buildVote(source.voteInfo)
        }

        //封面裁切
        if (!TextUtils.isEmpty(source.cover_crop) && !TextUtils.equals(source.cover_crop, "") && !TextUtils.equals(source.cover_crop, "")) {
            params["cover_crop"] = source.cover_crop
        }

        //封面标题位置
        params["text_pos"] = source.text_pos
        //打赏
        val reward = DefaultPrefsStore.a().a(DefaultPrefsStore.b.W, 1)
        if (source.reward_state == 0) {
            params["has_reward"] = if (reward == 0) 1 else reward
        } else {
            params["has_reward"] = source.reward_state
        }

        //隐私
        params["privacy"] = source.privacy
        var password = ""
        // An encrypted article without password_v2 gets six random digits, encrypted and sent.
        // They are kept in password and copied into source only after the server accepts the
        // request.
        if (Privacy.valueOf(source.privacy) == Privacy.ENCRYPT) {
            if (TextUtils.isEmpty(source.password_v2)) {
                //6位随机密码
                password = EncryptUtils.genRandomNumbers(6)
                password = MeipianArticleService.encryptPassword(password)
                params["password_v2"] = password
            } else {
                params["password_v2"] = source.password_v2
            }
        } else if (Privacy.valueOf(source.privacy) == Privacy.PAID && !TextUtils.isEmpty(source.payment)) {
            // A paid article sends its payment as a JSON object instead of a string.
            params["payment"] = JSONObject.parseObject(source.payment)
        }

        //主题ID FONT_ID
        params["theme"] = source.theme
        params["font_id"] = source.font

        //评论和赞赏
        params["enable_comment"] = source.comment_state
        params["container_id"] = source.container_id
        params["gift_switch"] = source.flower_state
        params["first_share"] = source.first_share


        //ARTICLE_EDIT_TYPE
        params["article_edit_type"] = articleEditType


        //IS_GRAB
        params["is_grab"] = source.is_grab
        params["grab_link"] = source.grab_link

        //ORIGIN_STATUS
        if (source.originState != -1) {
            params["origin_status"] = source.originState
        }

        params["user_template_id"] = source.user_template_id

        //作品下载 水印
        params["enable_download"] = source.enable_download
        params["enable_watermark"] = source.enable_watermark
        params["share_with_nickname"] = bct.a().b(source.share_with_nickname, 0)

        if (!TextUtils.isEmpty(source.user_template)) {
            // Merged after the fields above, so any key in user_template, and then
            // template_config, replaces the value already set. title_style, rich_text_title,
            // collection_id and later keys are set after the merge and win over it.
            params.putAll(JSON.parseObject(source.user_template))
        }
        if (!TextUtils.isEmpty(source.template_config)) {
            params.putAll(JSON.parseObject(source.template_config))
        }

        //标题效果
        if (!TextUtils.isEmpty(source.title_style)) {
            params["title_style"] = source.title_style
        }
        if (!TextUtils.isEmpty(source.rich_text_title)) {
            params["rich_text_title"] = source.rich_text_title
        }

        //归属专栏
        val collectionJson = if (TextUtils.isEmpty(source.collection)) "" else source.collection
        val topicBean = CollectionService.getCollectionInfo(collectionJson)
        // An id of 0 means no collection, and then the key is left out.
        if (topicBean.id != 0) {
            params["collection_id"] = topicBean.id
        }
        AppLog.d("log_art_publish_download", source.enable_download.toString())
        AppLog.d("log_art_publish_water", source.enable_watermark.toString())
        AppLog.d("log_art_publish_share", source.share_with_nickname.toString())
        // Read before the request. The response is used only if the value is unchanged when it
        // arrives, and otherwise it is only logged.
        val originalToken = bct.a().i()
        // A digit-only create_date such as "12345" is sent as 12345. Otherwise the current time in
        // whole seconds is sent.
        params["draft_created_at"] = if (!TextUtils.isEmpty(source.create_date) && TextUtils.isDigitsOnly(source.create_date)) {
            source.create_date.toLong()
        } else {
            System.currentTimeMillis() / 1000
        }

        params["data_theme_source"] = source.data_theme_source

        if (!MeipianArticleService.isPublished(source)) {//保存到服务器

            MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java)
                    .d(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiResultTransformer(false))
                    .subscribe({ result: JSONObject ->
                        val currentToken = bct.a().i()
                        if (TextUtils.equals(originalToken, currentToken)) {
                            if (result.containsKey("domain")) {
                                // The server may return new domains. They are stored before the
                                // article is saved.
                                ConfigStore.a().p(result.getString("domain"))
                            }

                            if (result.containsKey("article_share_domain")) {
                                val mShareHost = SafeJsonGetters.a(result, "article_share_domain", true)
                                if (mShareHost.isNotEmpty()) {
                                    bct.a().K(mShareHost)
                                }
                            }

                            // The server id returned here is what later turns this article into an
                            // update.
                            source.server_id = result.getString("article_id")
                            if (!TextUtils.isEmpty(password)) {
                                source.password_v2 = password
                            }
                            // The article is saved and updated before the response title, summary
                            // and first_share are applied. publishSuccess saves it again
                            // afterwards.
                            articleService.saveArticle(source)
                            articleService.updateArticle(source)
                            if (result.containsKey("title")) {
                                source.title = result.getString("title")
                            }
                            source.summary = abstractContent
                            source.first_share = 1
                            publishSuccess(source)
                            listener.onSuccess(source)
                            EventBus.getDefault().post(ColumnRefreshMessage(WorksType.Article.value()))
                            AppLog.c("meipian:article:edit:publish", "文章发布成功" + source.server_id)
                        } else {
                            AppLog.c("meipian:article:edit:publish", "" + source.server_id)
                        }
                    }, {
                        // Any request error, whatever its cause, is reported as -1.
                        listener.onFailed(-1)
                    })
        } else {

            if (TextUtils.isEmpty(source.getCover_img_url())) {
                // An update with no cover sends unset_cover = 1.
                params["unset_cover"] = 1
            }

            MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java)
                    .e(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiResultTransformer(false))
                    .subscribe({ result: JSONObject ->

                        val currentToken = bct.a().i()

                        if (TextUtils.equals(originalToken, currentToken)) {

                            if (result.containsKey("domain")) {
                                ConfigStore.a().p(result.getString("domain"))
                            }

                            if (result.containsKey("article_share_domain")) {
                                val mShareHost = SafeJsonGetters.a(result, "article_share_domain", true)
                                if (mShareHost.isNotEmpty()) {
                                    bct.a().K(mShareHost)
                                }
                            }

                            if (!TextUtils.isEmpty(password)) {
                                source.password_v2 = password
                            }
                            if (result.containsKey("title")) {
                                source.title = result.getString("title")
                            }

                            if (result.containsKey("updated_at")) {
                                source.updated_at = SafeJsonGetters.d(result, "updated_at", true)
                            }

                            source.summary = abstractContent
                            // An update resets first_share and has_exposure. A new publish sets
                            // first_share to 1.
                            source.first_share = 0

                            if (0 != source.has_exposure) {
                                source.has_exposure = 0
                            }

                            if (result.containsKey("contribute_status")) {
                                // A contribute_status of -1 only shows a toast. The update still
                                // counts as a success.
                                if (SafeJsonGetters.c(result, "contribute_status", true) == -1) {
                                    ErrorToast.showToastMessage("")
                                }
                            }
                            publishSuccess(source)
                            listener.onSuccess(source)
                            AppLog.c("meipian:article:edit:publish", "文章更新成功" + source.server_id)
                        } else {
                            AppLog.c("meipian:article:edit:publish", "" + source.server_id)
                        }
                    }, {
                        listener.onFailed(-1)
                    })
        }

    }

    /**
     * Applies local changes after a successful publish or update, saves the article in both
     * services and posts completion events.
     */
    private fun publishSuccess(article: MeipianArticle) {

        val eventParams = mapOf(
                "UM_Key_ContentID" to article.server_id,
                "UM_Key_ContentType" to "",
                "UM_Key_CreateEntry" to article.mainPage,
                "UM_Key_MusicSource" to latestMusicSource
        )
        UmengTracker.track("UM_Event_ContentCreate", eventParams)

        // A category of 0 is stored as 99. Any other value is kept.
        article.setCategory_id(if (article.getCategory_id() == 0) 99 else article.getCategory_id())
        // Setting ext1 to "100" makes the next publish of this article send data_music_source 100,
        // or 100 under the published-article rule.
        article.ext1 = 100.toString()
        article.edit_mark = 0
        articleService.saveArticle(article)
        WorksService.saveArticle(article)

        ContainerService.refresh()

        AppLog.c("", article.collection ?: "")

        CollectionService.clear(article)

        //打赏
        DefaultPrefsStore.a().b(DefaultPrefsStore.b.W, article.getReward_state())
        bct.a().j(article.getReward_state() == 1)

        EventBus.getDefault().post(ArticlePublishCompleteMessage())
        EventBus.getDefault().post(CodedBusEvent(1001))

        //上报专栏Id
        val collectionJson = if (TextUtils.isEmpty(article.collection)) "" else article.collection
        val topicBean = CollectionService.getCollectionInfo(collectionJson)
        // The contribution event is tracked only when the article belongs to a collection with a
        // nonzero id.
        if (topicBean.getId() != 0) {
            val eventParams = mapOf(
                    "UM_Key_ContentID" to article.server_id,
                    "UM_Key_ContentType" to "",
                    "UM_Key_ContributeSource" to article.mainPage,
                    "UM_Key_TopicID" to topicBean.getId()
            )
            UmengTracker.track("UM_Event_TopicContribute", eventParams)
        }

    }


}
