/*
 * Prepares a VideoAlbum for publishing in three stages: optional image compression, upload of
 * local files, then the publish request. compress collects local images through getLocalUrl and
 * runs compressImages. Results that come out too large go through compressImagesWithNoCache, and
 * each kept result is written back into the album. publish collects local files through
 * getUploadUrl, skips any that already have an uploaded URL for the compressMode, and passes the
 * rest to upload, which calls doPublish once every file is done or none are left. The isPause and
 * isCompleteUpload flags and the luban and qiniuService fields are shared across these stages, so
 * pausePublish and cancelPublish act on whatever run is in progress.
 */
package com.eltator.ivwen.mpworks

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.GalleryFiles
import com.eltator.gallery.MPImageUploadBackService
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.AppService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.QiniuService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.Luban
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.AlbumPublishApi
import java.io.File
import kotlin.jvm.internal.Ref

class MPAlbumPublishService {
    /**
     * Cleared when publish starts, set once every resource has been uploaded, and cleared again by
     * cancelPublish.
     */
    private var isPause = false
    /**
     * Set by pausePublish and cleared by continuePublish or cancelPublish; doPublish checks it
     * and, while it is set, reports onPause instead of sending the request.
     */
    private var isCompleteUpload = false
    /**
     * Holds the compressor built by the latest compressImages or compressImagesWithNoCache call on
     * a non-empty list, so cancelPublish can reach it; it stays null until then.
     */
    private var luban: Luban? = null
    /**
     * Each upload that has files replaces this with a fresh instance, so cancelPublish cancels the
     * most recent sender.
     */
    private var qiniuService = QiniuService()

    private var publishListener: PublishAlbumListener? = null

    /**
     * Forwards each callback to publishListener when one is set; on error it also runs
     * cancelPublish, which clears publishListener and stops compression and upload.
     */
    private val innerPublishListener = object : PublishAlbumListener {
        override fun onProgress(progress: Int) {
            this@MPAlbumPublishService.publishListener?.onProgress(progress)
        }

        override fun onSuccess(album: VideoAlbum) {
            this@MPAlbumPublishService.publishListener?.onSuccess(album)
        }

        override fun onPause() {
            this@MPAlbumPublishService.publishListener?.onPause()
        }

        override fun onError(code: Int, msg: String) {
            this@MPAlbumPublishService.publishListener?.onError(code, msg)
            this@MPAlbumPublishService.cancelPublish()
        }
    }

    /**
     * 暂停上传
     */
    fun pausePublish() {
        AppLog.c("meipian:image:upload", "暂停发布")
        // Takes effect only at doPublish: uploads already running keep going, and the publish
        // request is withheld when they finish.
        isCompleteUpload = true
    }

    /**
     * 继续上传
     */
    fun continuePublish() {
        AppLog.c("meipian:image:upload", "继续发布")
        // Clearing the flag lets the next doPublish call go through; nothing here restarts a run
        // that already reported onPause.
        isCompleteUpload = false
    }

    /**
     * 取消上传
     */
    fun cancelPublish() {
        // Flags and listener are reset first, then the stored compressor and sender are stopped;
        // luban is null-checked, so this also runs when nothing was ever compressed.
        publishListener = null
        isCompleteUpload = false
        isPause = false
        publishListener = null
        luban?.c()
        qiniuService.cancel()
        AppLog.c("meipian:image:upload", "中止上传")
    }


    /**
     * 影集压缩
     * @param album 影集
     */
    fun compress(album: VideoAlbum, compressMode: String, maxWidth: Int, maxHeight: Int, listener: MPAlbumPublishCallback) {
        // Each entry carries path, type, width and height, and network URLs are already left out.
        val resources = getLocalUrl(album)
        AppLog.c("meipian:images:video:upload", "发布过程中，影集开始压缩")
        val filesNeedCompress = arrayListOf<String>()
        val failedRequestToCompress = ArrayList<String>()
        for (res in resources) {
            res as JSONObject //format checked in getLocalUrl()
            val imgPath = res.getString("path")
            if (!TextUtils.isEmpty(imgPath) && !imgPath!!.startsWith("http") && !imgPath.contains("/com.eltator.ivwen/")) {
                filesNeedCompress.add(imgPath)
            }

        }
        // The callbacks split the results in two: those that fit are applied at once, and those
        // that don't are queued for a second pass that starts from onSuccess.
        compressImages(filesNeedCompress, compressMode, maxWidth, maxHeight, object : MPAlbumPublishCallback {
            override fun onProgress(progress: Int) {
                listener.onProgress(progress)
                AppLog.c("meipian:images:video:upload", "发布过程中，影集压缩进度" + progress)
            }

            // With maxWidth 1080 and maxHeight 1920, a 1080x1440 result is applied right away,
            // while a 1200x900 result goes to failedRequestToCompress unless
            // android_img_compress_twice is on.
            override fun onCompleteFile(jsonObject: JSONObject) {
                AppLog.c("meipian:images:video:upload", "发布过程中，第一次 影集压缩结果：" + jsonObject.toJSONString())

                // A result is kept when it fits within maxWidth by maxHeight, or always when
                // android_img_compress_twice is on. Otherwise its original path is collected and it is not
                // written back to the album yet.
                if (SafeJsonGetters.b(jsonObject, "width", true) <= maxWidth && SafeJsonGetters.b(jsonObject, "height", true) <= maxHeight
                        || AppService.helper.getBoolean("android_img_compress_twice", false)) {
                    //数据恢复到影集存储
                    MPAlbumService.updateAlbumLocalResource(album, jsonObject)
                    // Forwarded only after updateAlbumLocalResource has run for the same result.
                    listener.onCompleteFile(jsonObject)
                } else {
                    //缓存的压缩图片尺寸过大，重新压缩
                    val str = SafeJsonGetters.a(jsonObject, "org_path", true)
                    // The value under org_path is what the second pass receives as its input list.
                    failedRequestToCompress.add(str)
                }
            }

            // When the flag is on, every result takes the first branch and the list stays empty,
            // so the last else is reached only if the flag turns on after some paths were queued.
            override fun onSuccess() {
                AppLog.c("meipian:images:video:upload", "发布过程中，影集压缩完成")
                if (failedRequestToCompress.isEmpty()) {
                    listener.onSuccess()
                } else if (!AppService.helper.getBoolean("android_img_compress_twice", false)) {
                    //影集中的某几张图片尺寸超过预期，需要重新压缩
                    AppLog.c("meipian:image:upload", "发布过程中， 图片压缩完成，发现有超过预期宽高的图片")
                    // The second pass is run only on the oversized paths, at gear 4 and without
                    // the cache. Each of its results is written back to the album.
                    val compressSize = 4
                    // Progress from this pass is not forwarded, so while it runs the caller's
                    // progress stays at the first pass's last value.
                    compressImagesWithNoCache(failedRequestToCompress, compressMode, compressSize, maxWidth, maxHeight, object : MPImageUploadBackService.CompressImageListener {
                        override fun onSuccess() {
                            AppLog.c("meipian:image:upload", "发布过程中， 影集压缩完成,第二次")
                            listener.onSuccess()
                        }

                        override fun onProgress(progress: Int) {

                        }

                        override fun onCompleteFile(jsonObject: JSONObject) {
                            AppLog.c("meipian:image:upload", "发布过程中， 有超过预期宽高的图片处理后 压缩结果：" + jsonObject.toString())
                            MPAlbumService.updateAlbumLocalResource(album, jsonObject)
                            listener.onCompleteFile(jsonObject)
                        }

                        override fun onError(code: Int) {
                            listener.onError(code)
                        }
                    })
                } else {
                    listener.onSuccess()
                }
            }

            override fun onError(code: Int) {
                listener.onError(code)
            }
        })
    }

    /**
     * 发布影集
     * @param album 影集
     */
    fun publish(album: VideoAlbum, compressMode: String, listener: PublishAlbumListener) {
        AppLog.c("meipian:images:video:upload", "影集资源上传开始")
        // Reset so the upload-finished flag describes only this run.
        isPause = false

        // 1 上传处理
        val resources = getUploadUrl(album, listener) ?: return

        val uploadRes = JSONArray()

        for (res in resources) {
            res as JSONObject //format checked in getUploadUrl()
            val imgPath = res.getString("path")
            if (TextUtils.isEmpty(imgPath)) {
                continue
            }
            // Network URLs are already online and need no upload.
            if (imgPath.startsWith("http")) {
                continue
            }
            // A non-empty value means a URL is already stored for this file and compressMode; the
            // album resource is updated with it and the file is left out of uploadRes.
            val compressedPath = GalleryFiles.getUploadedUrl(imgPath, compressMode)
            if (!TextUtils.isEmpty(compressedPath)) { //已经压缩过了
                MPAlbumService.updateAlbumResource(album, compressedPath)
                continue
            }

            // Each upload entry uses the local path as its key and copies type, width, height and,
            // for video, video_length from the source entry.
            val uploadJsonObject = JSONObject()
            uploadJsonObject.put("key", imgPath)
            uploadJsonObject.put("type", SafeJsonGetters.b(res, "type", true))
            uploadJsonObject.put("width", SafeJsonGetters.b(res, "width", true))
            uploadJsonObject.put("height", SafeJsonGetters.b(res, "height", true))
            if (res.containsKey("video_length")) {
                uploadJsonObject.put("video_length", SafeJsonGetters.b(res, "video_length", true))
            }
            uploadRes.add(uploadJsonObject)
        }
        // Called even when every file was skipped; upload then goes straight to doPublish.
        upload(album, uploadRes, compressMode, listener)
    }

    private fun upload(album: VideoAlbum, filepaths: JSONArray, compressMode: String, listener: PublishAlbumListener) {
        // With nothing left to send, the run counts as uploaded and the publish request follows
        // directly, without creating a sender.
        if(filepaths.isEmpty()) {
            AppLog.c("meipian:images:video:upload", "影集资源上传完成")
            isPause = true  //资源上传已完成
            doPublish(album, listener)  //发布影集
            return
        }

        this.qiniuService = QiniuService()
        qiniuService.asyncSend(filepaths, object : QiniuService.OnUploadListener {
            override fun onCancel() {}
            override fun onProgress(progress: Int) {
                listener.onProgress(progress)
            }

            override fun onCompleteFile(key: String, persistentId: String) {
                // Keys ending in .mp4 or .MP4 are kept as is; any other key gets the resource root
                // in front, so key abc.jpg becomes resourceRoot + /abc.jpg.
                var finalUrl = key
                if (!finalUrl.endsWith(".mp4") && !finalUrl.endsWith(".MP4")) {
                    finalUrl = AppEnvironment.resourceRoot + "/$key"
                }
                MPAlbumService.updateAlbumResource(album, finalUrl)

                val fileName = FileUtils.getFilenameFromPath(finalUrl)
                // Images are recorded by file name without extension, final URL and compressMode;
                // names containing mp4 are not recorded.
                if (!fileName.contains("mp4")) {// 图片
                    val fileNameWithoutExt = FileUtils.getFilenameFromPathNoExt(finalUrl)
                    GalleryFiles.saveUploadedUrl(fileNameWithoutExt, finalUrl, compressMode)
                }
                AppLog.c("meipian:images:video:upload", "影集资源上传结果：$finalUrl")
            }

            // Reached after all files are done; doPublish still checks the pause flag before
            // sending.
            override fun onSuccess() {
                AppLog.c("meipian:images:video:upload", "影集资源上传完成")
                isPause = true  //资源上传已完成
                doPublish(album, listener)  //发布影集
            }

            // The error goes out with an empty message, and doPublish is not called for this run.
            override fun onFailure(code: Int) {
                listener.onError(code, "")
            }
        })
    }

    private fun doPublish(album: VideoAlbum, listener: PublishAlbumListener) {
        AppLog.c("meipian:images:video:upload", "影集发布接口开始调用")
        // A pause set at any earlier point is honored here, after all uploads have finished and
        // been written into the album through updateAlbumResource.
        if (isCompleteUpload) {//暂停
            listener.onPause()
            return
        }
        // 2 创建影集请求
        val userId = AccountSpUtils.getInstance().i()
        val data = JSONObject()
        data["open_state"] = album.open_state
        // A password is sent only for the ENCRYPT privacy level; every other level sends an empty
        // string.
        if (album.open_state == AlbumPrivacy.ENCRYPT.value()) {
            data["password"] = album.password ?: ""
        } else {
            data["password"] = ""
        }
        data["cover_img"] = album.cover_img
        data["cover_crop"] = album.cover_crop
        data["tpl_id"] = album.tpl_id
        // params and data_music_source both come from album.extra, which is parsed again below; if
        // extra has no data_music_source, the value defaults to 5 here.
        data["params"] = JSON.parseObject(album.extra)
        data["oss_path"] = album.url
        data["title"] = MPAlbumService.getTitle(album)
        data["duration"] = album.video_length
        data["gift_switch"] = album.gift_switch
        val param2 = JSON.parseObject(album.extra)
        data["data_music_source"] = if(param2 != null && param2.containsKey("data_music_source")) param2["data_music_source"] else 5
        data["share_with_nickname"] = AccountSpUtils.getInstance().b(album.share_with_nickname, 0)
        data["container_id"] = album.container_id
        data["collection_id"] = album.collection_id
        // Location fields are sent only when latitude and longitude are both non-empty, and the
        // two are sent as floats parsed from their strings.
        if (!TextUtils.isEmpty(album.latitude) && !TextUtils.isEmpty(album.longitude)) {
            data["address"] = album.address
            data["address_title"] = album.address_title
            data["province"] = album.province
            data["city"] = album.city
            data["latitude"] = album.latitude.toFloat()
            data["longitude"] = album.longitude.toFloat()
        }
        AppLog.d("log_alb_publish_share", album.share_with_nickname.toString())
        // Albums that isSecretAlbum accepts go through the second branch, which uses its own
        // parameters and reports 9007 instead of 9008 on failure.
        if (!MPAlbumService.isSecretAlbum(album)) {
            MPApplication.getInstance().appComponent().api().a(AlbumPublishApi::class.java)
                    .c(data)
                    .compose(ApiResultTransformer())
                    .subscribe({ result ->
                        MPAlbumService.doDeleteAlbumWithoutArchive(album)
                        // Runs after doDeleteAlbumWithoutArchive; the online record is saved from
                        // userId, the sent data and the server result before the listener hears
                        // onSuccess.
                        MPAlbumService.saveAlbumOnlineAfterPublish(album, userId, data, result)
                        listener.onSuccess(album)
                    }, { throwable ->
                        listener.onError(9008, throwable.message ?: "")
                    }, {}, {})
        } else {
            val param2 = JSON.parseObject(album.extra)
            // Secret albums overwrite data_music_source with a default of 100 instead of 5 and add
            // mask_id.
            data["data_music_source"] = if(param2 != null && param2.containsKey("data_music_source")) param2["data_music_source"] else 100
            data["mask_id"] = album.mask_id
            MPApplication.getInstance().appComponent().api().a(AlbumPublishApi::class.java)
                    .d(data)
                    .compose(ApiResultTransformer())
                    .subscribe({ result ->
                        MPAlbumService.doDeleteAlbumWithoutArchive(album)
                        MPAlbumService.saveSecretAlbumOnline(album, userId, data, result)
                        listener.onSuccess(album)
                    }, { throwable ->
                        listener.onError(9007, throwable.message ?: "")
                    }, {}, {})
        }
    }

    /**
     * 获取需要上传的地址
     */
    private fun getUploadUrl(album: VideoAlbum, listener: PublishAlbumListener?): JSONArray? {
        // Collects local files in order: sub-images from extra, then the cover, then the video. A
        // missing file stops the scan, reports its code and returns null.
        val uploadRes = JSONArray()
        // 子图片上传
        val ignoreUpdateExtra = album.ignoreUpdateExtra
        val extra = JSON.parseObject(album.extra)
        val subImgFiles = extra?.getJSONArray("sub_img_files")
        if (subImgFiles != null) {
            for (obj in subImgFiles) {
                if (obj !is JSONObject) {
                    continue
                }
                val filePath = SafeJsonGetters.a(obj, "imgPath", true)
                if (TextUtils.isEmpty(filePath) || filePath.startsWith("http")) {
                    continue
                }
                // A missing sub-image reports 9016, a missing cover 9020 and a missing video 9018.
                if(!File(filePath).exists()) {
                    listener?.onError(9016, "")
                    return null
                }
                val item = JSONObject()
                item.put("path", filePath)
                val options = BitmapFactory.Options()
                // Only the bounds are decoded, so width and height are read without loading the
                // pixels.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(filePath, options)
                item.put("type", 1)
                item.put("width", options.outWidth)
                item.put("height", options.outHeight)
                uploadRes.add(item)
            }
        }

        // 封面
        val cover_img = album.cover_img
        if (!TextUtils.isEmpty(cover_img)) {
            if (!cover_img.startsWith("http")) {
                if(!File(cover_img).exists()) {
                    listener?.onError(9020, "")
                    return null
                }
                val item = JSONObject()
                item.put("path", cover_img)
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(cover_img, options)
                item.put("type", 1)
                item.put("width", options.outWidth)
                item.put("height", options.outHeight)
                // The cover is skipped when an entry with the same path, type and size is already
                // listed, such as when it is also a sub-image.
                if (!uploadRes.contains(item)) {
                    uploadRes.add(item)
                }
            }
        }

        if(!ignoreUpdateExtra) {
            val original_url = album.local_url
            val url = album.url
            // The video is added only when it is local and its file name differs from that of
            // album.url; for example, a local /sdcard/v/a.mp4 with a url ending in /a.mp4 is
            // treated as already uploaded.
            if (!TextUtils.isEmpty(original_url) && !original_url.startsWith("http") && !TextUtils.equals(FileUtils.getFilenameFromPath(original_url), FileUtils.getFilenameFromPath(url))) {
                if(!File(original_url).exists()) {
                    listener?.onError(9018, "")
                    return null
                }
                val item = JSONObject()
                item.put("path", original_url)
                // Type 5 is given to the video entry, the only one that carries video_length; its
                // size comes from the album fields instead of from decoding.
                item.put("type", 5)
                item.put("width", album.video_width)
                item.put("height", album.video_height)
                item.put("video_length", album.video_length)
                uploadRes.add(item)
            }
        }
        return uploadRes
    }

    /**
     * 获取需要压缩的地址
     */
    fun getLocalUrl(album: VideoAlbum): JSONArray {
        // Builds the same sub-image and cover entries as getUploadUrl, but never checks that the
        // files exist and never adds the video, so it always returns an array, possibly empty.
        val uploadRes = JSONArray()
        // 子图片上传
        val html = album.extra
        val obj = JSON.parseObject(html)
        if (obj != null) {
            val subImgFiles = obj.getJSONArray("sub_img_files")
            if (subImgFiles != null) {
                for (`object` in subImgFiles) {
                    if (`object` !is JSONObject) {
                        continue
                    }
                    val filePath = SafeJsonGetters.a(`object`, "imgPath", true)
                    if (TextUtils.isEmpty(filePath) || filePath.startsWith("http")) {
                        continue
                    }
                    val item = JSONObject()
                    item.put("path", filePath)
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(filePath, options)
                    item.put("type", 1)
                    item.put("width", options.outWidth)
                    item.put("height", options.outHeight)
                    uploadRes.add(item)
                }
            }
        }

        // 封面
        val cover_img = album.cover_img
        if (!TextUtils.isEmpty(cover_img)) {
            if (!cover_img.startsWith("http")) {
                val item = JSONObject()
                item.put("path", cover_img)
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(cover_img, options)
                item.put("type", 1)
                item.put("width", options.outWidth)
                item.put("height", options.outHeight)
                if (!uploadRes.contains(item)) {
                    uploadRes.add(item)
                }
            }
        }

        return uploadRes
    }

    /**
     * 压缩图片
     */
    fun compressImages(data: ArrayList<String>, compressMode: String, maxWidth: Int, maxHeight: Int, listener: MPAlbumPublishCallback) {
        // An empty list finishes at once, so the caller's onSuccess still fires.
        if (data.isNotEmpty()) {
            // A fresh counter starting at 0 is created for each call and passed to
            // CompressCallback with the list and the caller's listener.
            val index = Ref.IntRef()
            index.element = 0
            luban = Luban.a(data, File(FileUtils.getPicturesDirPath(MPApplication.getInstance())))
                    .b(maxWidth)
                    .c(maxHeight)
                    .a(3)
                    .a(false)
                    .b(false)
                    .a(compressMode)
                    .a(CompressCallback(index, listener, data))
        } else {
            listener.onSuccess()
        }
    }

    /**
     * 图片压缩，不走缓存
     */
    fun compressImagesWithNoCache(data: ArrayList<String>, compressMode: String, compressGear: Int, maxWidth: Int, maxHeight: Int, listener: MPImageUploadBackService.CompressImageListener) {
        if (data.isNotEmpty()) {
            val index = Ref.IntRef()
            index.element = 0
            // Same setup as compressImages, except that the gear comes from the caller instead of
            // 3 and the result goes to NoCacheCompressCallback through a different final call.
            luban = Luban.a(data, File(FileUtils.getPicturesDirPath(MPApplication.getInstance())))
                    .b(maxWidth)
                    .c(maxHeight)
                    .a(compressGear)
                    .a(false)
                    .b(false)
                    .a(compressMode)
                    .c(NoCacheCompressCallback(index, listener, data))
        } else {
            listener.onSuccess()
        }
    }
}
