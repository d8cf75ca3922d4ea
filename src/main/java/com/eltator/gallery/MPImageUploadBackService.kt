/*
 * Compresses local images and then uploads them to Qiniu. Progress is reported as 0–50 for
 * compression and 50–100 for upload. compressAndUploadImages sorts the input into three groups:
 * paths to skip, paths to upload as they are, and paths to compress. Compressed results that are
 * still larger than the limits get a second, gear-4 compression pass, unless the
 * "android_img_compress_twice" flag is set. syncUpload then sends everything that was collected.
 * The luban and qiniuService fields hold the current job so that cancelUpload can reach it, and
 * each new run first calls cancelUpload on the previous one.
 */
package com.eltator.gallery

import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.AppService
import com.eltator.ivwen.service.QiniuService
import com.umeng.apm.monitor.Luban
import com.umeng.apm.monitor.OnCompressJsonListener
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import java.io.File

class MPImageUploadBackService {


    /**
     * Replaced by a new instance on every upload in syncUpload, so cancelUpload always acts on the
     * most recent upload.
     */
    private var qiniuService = QiniuService()
    /**
     * Null until the first non-empty compression; each compress call overwrites it with its own
     * builder chain.
     */
    private var luban: Luban? = null

    /**
     * Used both externally and at the start of every compressAndUploadImages, so two runs never
     * share the fields.
     */
    fun cancelUpload() {
        luban?.c()
        qiniuService.syncCancel()
        AppLog.c("meipian:image:upload", "中止上传")
    }

    /**
     * The listener gets onCompleteFile(true, json) for each compressed local file. It gets
     * onCompleteFile(false, {path}) when a URL is found in the cache or, if needUploadCallback is
     * set, when an upload finishes. It also gets onSuccess(true) after compression and
     * onSuccess(false) after upload.
     */
    fun compressAndUploadImages(data: JSONArray, needUploadCallback: Boolean, compressMode: String, cdnHeader: String = AppEnvironment.getVideoCdnHeader(),
                                maxWidth: Int, maxHeight: Int, listener: UploadImageListener, upload : Boolean = false) {
        cancelUpload()
        AppLog.c("meipian:image:upload", "静默 图片压缩开始")
        // Collects the entries for syncUpload from both the direct-upload branch and the
        // compression callbacks; it is only read once compression has finished.
        val uploadList = JSONArray()
        val needCompressPaths: ArrayList<String> = arrayListOf()
        val overSizeImages = arrayListOf<String>()
        data.forEach {
            val path = (it as JSONObject).getString("path")
            // Empty paths and paths starting with "http" are dropped without any callback, so they
            // are neither reported nor uploaded.
            if (!TextUtils.isEmpty(path)) {
                if (!path.startsWith("http")) {
                    // Files already in the app's own directory are uploaded without compressing them first
                    if (path.contains("/com.eltator.ivwen/")) {
                        // The cache is looked up by path and compressMode. On a hit the stored URL
                        // is reported and the file is not uploaded again.
                        val key = GalleryFiles.getUploadedUrl(path, compressMode)
                        if (TextUtils.isEmpty(key)) {
                            val newJsonObj = JSONObject()
                            newJsonObj["key"] = path
                            // The original metadata is kept; video_length is copied only when the
                            // source has it, so video entries keep their length.
                            newJsonObj["type"] = SafeJsonGetters.b(it, "type", true)
                            newJsonObj["width"] = SafeJsonGetters.b(it, "width", true)
                            newJsonObj["height"] = SafeJsonGetters.b(it, "height", true)
                            if (it.containsKey("video_length")) {
                                newJsonObj["video_length"] = SafeJsonGetters.b(it, "video_length", true)
                            }
                            uploadList.add(newJsonObj)
                        } else {
                            val jsonObject = JSONObject()
                            jsonObject["path"] = key
                            listener.onCompleteFile(false, jsonObject)
                        }
                    } else {
                        // Any other local path goes through compression before it is uploaded.
                        needCompressPaths.add(path)
                    }
                }
            }
        }
        compressImages(needCompressPaths, compressMode, maxWidth, maxHeight, object : CompressImageListener {
            override fun onProgress(progress: Int) {
                // Compression fills only the first half of the bar: for example, a compression
                // progress of 75 is reported as 37.
                listener.onProgress((progress * 0.5).toInt())
            }

            override fun onCompleteFile(jsonObject: JSONObject) {
                AppLog.c("meipian:image:upload", "静默 图片压缩 第一次：${jsonObject.toString()}")
                // && binds tighter than ||, so a file passes when both sides fit or when the flag
                // is true. For example, with limits 1080x1920, a 1200x900 result is sent to the
                // second pass unless the flag is set.
                if (SafeJsonGetters.b(jsonObject, "width", true) <= maxWidth && SafeJsonGetters.b(jsonObject, "height", true) <= maxHeight || AppService.helper.getBoolean("android_img_compress_twice", false)) {
                    listener.onCompleteFile(true, jsonObject)
                    val key = GalleryFiles.getUploadedUrl(SafeJsonGetters.a(jsonObject, "path", true), compressMode)
                    if (TextUtils.isEmpty(key)) {
                        val newJsonObj = JSONObject()
                        newJsonObj["key"] = SafeJsonGetters.a(jsonObject, "path", true)
                        newJsonObj["type"] = 1
                        newJsonObj["width"] = SafeJsonGetters.b(jsonObject, "width", true)
                        newJsonObj["height"] = SafeJsonGetters.b(jsonObject, "height", true)
                        uploadList.add(newJsonObj)
                    } else {
                        val upjson = JSONObject()
                        upjson["path"] = key
                        listener.onCompleteFile(false, upjson)
                    }
                } else {
                    // An oversize file is not reported here; it is reported only after the second
                    // pass.
                    overSizeImages.add(SafeJsonGetters.a(jsonObject, "path", true))
                }
            }

            override fun onSuccess() {
                // If nothing is oversize, compression is reported as done and the upload starts
                // right away.
                if (overSizeImages.isEmpty()) {
                    AppLog.c("meipian:image:upload", "静默  图片压缩完成,未发现有超过预期宽高的图片")
                    listener.onSuccess(true)
                    syncUpload(uploadList, needUploadCallback, compressMode, cdnHeader, listener, upload)
                } else if (!AppService.helper.getBoolean("android_img_compress_twice", false)) {
                    AppLog.c("meipian:image:upload", "静默 图片压缩完成，发现有超过预期宽高的图片")
                    // Some images are still too large: compress again with a stronger setting
                    compressImagesWithNoCache(ArrayList(overSizeImages), compressMode, 4, maxWidth, maxHeight, object : CompressImageListener {
                        // Progress from the second pass is ignored, so the bar stays at about 50
                        // until the upload starts.
                        override fun onProgress(progress: Int) {

                        }

                        override fun onCompleteFile(jsonObject: JSONObject) {
                            AppLog.c("meipian:image:upload", "静默 有超过预期宽高的图片 压缩结果：${jsonObject.toString()}")
                            listener.onCompleteFile(true, jsonObject)
                            val key = GalleryFiles.getUploadedUrl(SafeJsonGetters.a(jsonObject, "path", true), compressMode)
                            if (TextUtils.isEmpty(key)) {
                                val newJsonObj = JSONObject()
                                newJsonObj["key"] = SafeJsonGetters.a(jsonObject, "path", true)
                                newJsonObj["type"] = 1
                                newJsonObj["width"] = SafeJsonGetters.b(jsonObject, "width", true)
                                newJsonObj["height"] = SafeJsonGetters.b(jsonObject, "height", true)
                                uploadList.add(newJsonObj)
                            } else {
                                val upjson = JSONObject()
                                upjson["path"] = key
                                listener.onCompleteFile(false, upjson)
                            }
                        }

                        override fun onSuccess() {
                            AppLog.c("meipian:image:upload", "静默  图片压缩完成,第二次")
                            listener.onSuccess(true)
                            syncUpload(uploadList, needUploadCallback, compressMode, cdnHeader, listener, upload)
                        }

                        override fun onError(errorCode: Int) {
                            listener.onError(errorCode)
                        }

                    })
                } else {
                    // Reached only when the flag is true; in that case the first pass already
                    // accepted every file, so overSizeImages should be empty.
                    listener.onSuccess(true)
                    syncUpload(uploadList, needUploadCallback, compressMode, cdnHeader, listener, upload)
                }

            }

            override fun onError(errorCode: Int) {
                listener.onError(errorCode)
            }
        })
    }

    private fun syncUpload(data: JSONArray, needUploadCallback: Boolean, compressMode: String, cdnHeader: String, listener: UploadImageListener, upload: Boolean = false) {
        AppLog.c("meipian:image:upload", "开始上传")
        // Even an empty list ends with onSuccess(false), so the caller always gets the final
        // upload signal.
        if (data.isEmpty()) {
            AppLog.c("meipian:image:upload", "上传完成")
            listener.onSuccess(false)
            return
        }
        qiniuService = QiniuService()
        qiniuService.pickSend(data, object : QiniuService.OnUploadListener {
            override fun onCompleteFile(key: String, persistentId: String) {
                // Keys ending in .mp4 use cdnHeader (by default the video CDN header); all other
                // keys use the image CDN header. For example, the key "a.jpg" becomes
                // "<imageHeader>/a.jpg".
                var keyPath = if (key.endsWith(".mp4") || key.endsWith(".MP4")) {
                    cdnHeader + "/" + key
                } else {
                    AppEnvironment.getImageCdnHeader() + "/" + key
                }
                // needUploadCallback controls only per-file reporting; the cache below is updated
                // either way.
                if (needUploadCallback) {
                    val jsonObject = JSONObject()
                    jsonObject["path"] = keyPath
                    listener.onCompleteFile(false, jsonObject)
                }
                AppLog.c("meipian:image:upload", "上传结果${keyPath}")
                // Video URLs are never cached. Images are stored under the file name without its
                // extension, together with compressMode.
                if (!FileUtils.getFileNameFromUrl(keyPath).contains("mp4")) {
                    GalleryFiles.saveUploadedUrl(FileUtils.getFileNameWithoutExtension(keyPath), keyPath, compressMode)
                }
            }

            override fun onProgress(progress: Int) {
                // Maps upload progress onto 50–100: for example, 60 becomes 80.
                listener.onProgress((50 + progress * 0.5).toInt())
            }

            override fun onSuccess() {
                AppLog.c("meipian:image:upload", "上传完成")
                listener.onSuccess(false)
            }

            override fun onFailure(errorCode: Int) {
                listener.onError(errorCode)
            }

            // Cancellation does not call the listener, so a cancelled run ends without onSuccess
            // or onError.
            override fun onCancel() {
            }
        }, upload)

    }

    fun compressImages(data: ArrayList<String>, compressMode: String, maxWidth: Int,
                       maxHeight: Int, listener: CompressImageListener) {
        // With no files to compress, onSuccess fires at once, so compressAndUploadImages still
        // goes on to upload the direct-upload entries.
        if (data.isNotEmpty()) {
            var count = 0
            // Compressed output is written to the app's pictures directory.
            luban = Luban.a(data, File(FileUtils.getPicturesDirPath(MPApplication.Companion.getInstance())))
                    .b(maxWidth)
                    .c(maxHeight)
                    .a(3)
                    .a(false)
                    .b(false)
                    .a(compressMode)
                    .a(object : OnCompressJsonListener {
                        override fun onStart() {
                        }

                        override fun onSuccess(jsonObject: JSONObject) {
                            // count is captured by the callback and increases once per finished
                            // file. Integer division gives, for example, 1 of 3 → 33.
                            count++
                            listener.onProgress(100 * count / data.size)
                            listener.onCompleteFile(jsonObject)
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            // Every compression failure reaches the listener as the same code,
                            // 9019; the Throwable itself is only printed.
                            listener.onError(9019)
                        }

                        override fun onFinish() {
                            // onFinish is what lets compressAndUploadImages move on to the size
                            // check and the upload.
                            listener.onSuccess()
                        }
                    })
        } else {
            listener.onSuccess()
        }
    }

    /**
     * This is the same flow as compressImages, except that the caller chooses the compression gear
     * and the listener is registered through c instead of a.
     */
    fun compressImagesWithNoCache(data: ArrayList<String>, compressMode: String, compressGear: Int, maxWidth: Int,
                                  maxHeight: Int, listener: CompressImageListener) {
        if (data.isNotEmpty()) {
            var count = 0
            luban = Luban.a(data, File(FileUtils.getPicturesDirPath(MPApplication.Companion.getInstance())))
                    .b(maxWidth)
                    .c(maxHeight)
                    .a(compressGear)
                    .a(false)
                    .b(false)
                    .a(compressMode)
                    .c(object : OnCompressJsonListener {
                        override fun onSuccess(jsonObject: JSONObject) {
                            // This counter is separate from the first pass's counter, so
                            // second-pass progress restarts at 0 even though the caller ignores
                            // it.
                            count++
                            listener.onProgress(100 * count / data.size)
                            listener.onCompleteFile(jsonObject)
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            listener.onError(9019)
                        }

                        override fun onStart() {

                        }

                        override fun onFinish() {
                            listener.onSuccess()
                        }
                    })
        } else {
            listener.onSuccess()
        }

    }

    /**
     * onCompleteFile runs once per compressed file, before onSuccess; onError can come instead of
     * or in between those calls.
     */
    interface CompressImageListener {
        fun onSuccess()

        fun onProgress(progress: Int)

        fun onCompleteFile(jsonObject: JSONObject)

        fun onError(errorCode: Int)

    }


    interface UploadImageListener {
        fun onProgress(progress: Int)

        /**
         * isLocal is true after the compression phase and false once the upload phase has ended,
         * including when there was nothing to upload.
         */
        fun onSuccess(isLocal: Boolean)

        /**
         * isLocal true carries the compressor's JSON for a local file; false carries only a "path"
         * holding a remote URL.
         */
        fun onCompleteFile(isLocal: Boolean, jsonObject: JSONObject)

        fun onError(errorCode: Int)
    }
}
