/*
 * Uploads local image and video files to Qiniu storage and reports progress, per-file results and
 * the batch outcome to an OnUploadListenter. Each public send method first posts file descriptors
 * to UploadTokenService. When the response holds "tokens", it hands the files and tokens, matched
 * by index, to one of three upload routines. asyncDoUpload and doUploadFromJSSDK start every put
 * at once on the shared UploadManager and count completions. doUpload runs syncPut one file at a
 * time on a single background thread. The first two share mQiniuUploadCanceled and fileAndKey, the
 * third has its own flag and map, and failed batches are reported through uploadError.
 */
package com.eltator.ivwen.service

import android.os.Build
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.UploadTokenService
import com.umeng.apm.monitor.AppCrashReporter
import com.umeng.apm.monitor.RxAction
import io.reactivex.functions.Consumer
import java.io.File
import java.util.concurrent.Executors

/**
 * 七牛上传服务
 *
 */
class QiniuService {

    /**
     * Holds the single UploadManager that every QiniuService instance uses, so all instances
     * upload through the same zone configuration.
     */
    companion object {

        /**
         * Set once in the companion's init block from initConfig(). The zone it was built with
         * stays fixed for the life of the class, whatever the stored values later read by
         * initConfig become.
         */
        private val mUploadManager: UploadManager

        /**
         * 根据配置的区域列表选择七牛上传区域
         *
         * @return
         */
        private fun initConfig(): Configuration? {
            // Stays null only when a non-empty channel matches none of "z0", "z1" or "z2". Every
            // other path assigns a HTTPS configuration before the return.
            var configuration: Configuration? = null
            // The system property "upload.host" (host:port/path, set by the stand-in backend's start) sends every
            // upload there over plain HTTP, and keeps the SDK's upload log to itself.
            System.getProperty("upload.host")?.let { com.qiniu.android.collect.Config.isRecord = false
                // The early return skips all zone selection below, so h() is not called on this
                // path.
                return Configuration.Builder().useHttps(false).zone(FixedZone(arrayOf(it))).build() }
            // An empty or missing string skips parsing and falls to the zone0 default at the
            // bottom.
            val oldChannel = ConfigSpUtils.getInstance().k()
            if (!TextUtils.isEmpty(oldChannel)) {
                val jsonArray = JSONObject.parseArray(oldChannel)
                // An empty array also gets zone0 without consulting j() or i().
                if (jsonArray.size > 0) {
                    var isEnable = ConfigSpUtils.getInstance().j()
                    var channel = ConfigSpUtils.getInstance().i()
                    // When j() is false, the array only gates this branch and the zone comes
                    // straight from i().
                    if (isEnable) {
                        // The loop takes the first entry that differs from the current channel.
                        // For ["z0", "z2"] with i() returning "z0" the result is "z2".
                        for (i in 0 until jsonArray.size) {
                            if (!TextUtils.equals(channel, jsonArray.getString(i))) {
                                channel = jsonArray.getString(i)
                                break
                            }
                        }
                    } else {
                        // Same call as the initial value above, so this branch leaves channel
                        // unchanged.
                        channel = ConfigSpUtils.getInstance().i()
                    }
                    // If every entry in the array equals i(), the loop above leaves channel as
                    // i(). For ["z0"] with i() returning "z0", the result stays "z0".
                    if (!TextUtils.isEmpty(channel)) {
                        // Only these three exact names map to a fixed zone, and the chosen name is
                        // passed to h(). Any other non-empty value, such as "z3", leaves
                        // configuration null.
                        if (TextUtils.equals(channel, "z0")) {
                            configuration = Configuration.Builder().useHttps(true)
                                .zone(FixedZone.zone0)
                                .build()
                            ConfigSpUtils.getInstance().h("z0")
                        } else if (TextUtils.equals(channel, "z1")) {
                            configuration = Configuration.Builder().useHttps(true)
                                .zone(FixedZone.zone1)
                                .build()
                            ConfigSpUtils.getInstance().h("z1")
                        } else if (TextUtils.equals(channel, "z2")) {
                            configuration = Configuration.Builder().useHttps(true)
                                .zone(FixedZone.zone2)
                                .build()
                            ConfigSpUtils.getInstance().h("z2")
                        }
                    } else {
                        // An empty channel falls back to zone0 without calling h().
                        configuration = Configuration.Builder().useHttps(true)
                            .zone(FixedZone.zone0)
                            .build()
                    }
                } else {
                    configuration = Configuration.Builder().useHttps(true)
                        .zone(FixedZone.zone0)
                        .build()
                }
            } else {
                configuration = Configuration.Builder().useHttps(true)
                    .zone(FixedZone.zone0)
                    .build()
            }
            // May be null, which goes straight into the UploadManager constructor in the init
            // block.
            return configuration
        }

        /**
         * Runs once, when the companion is first initialized, so initConfig reads the stored
         * values only at that moment.
         */
        init {
            mUploadManager = UploadManager(initConfig())
        }
    }

    /**
     * Cancel flag shared by asyncDoUpload and doUploadFromJSSDK. Both reset it to false at their
     * start, so a cancel() issued before a batch begins is discarded.
     */
    private var mQiniuUploadCanceled = false
    /**
     * Cancel flag for doUpload only. doUpload resets it on the calling thread, not when its queued
     * task later runs.
     */
    private var mSyncQiniuUploadCanceled = false
    /**
     * 上传key和本地路径的映射
     */
    private val fileAndKey = HashMap<String, String>()
    /**
     * Upload key to local path for doUpload, read by its progress handler and cleared once every
     * file of a batch has reported.
     */
    private val syncFileAndKey = HashMap<String, String>()

    /**
     * One worker thread, so doUpload batches run strictly one after another, in submission order,
     * and each batch's files go up one at a time.
     */
    private val uploadIO = Executors.newSingleThreadExecutor()

    /**
     * Turned true after each put is started and on each progress callback, and false after each
     * completion. cancel() only takes effect while it is true.
     */
    private var isUpload = false

    /**
     * 用以存储文章发布过程的上传信息
     */
    private inner class UploadInfo {
        /**
         * Number of completions handled so far. The batch ends when it equals filepaths.size.
         */
        var count = 0
        /**
         * Sticky: once any file fails, the whole batch ends with onFailure even if later files
         * succeed.
         */
        var failed = false
    }

    /**
     * 取消文章异步发表中的上传
     */
    fun cancel() {
        // If no put is marked as in flight, the call is ignored and the flag stays as it was.
        if (isUpload) {
            mQiniuUploadCanceled = true
        }
    }

    /**
     * 取消同步发表中的上传
     */
    fun syncCancel() {
        // Takes effect at the next check in doUpload's loop, in its progress handler, or through
        // the SDK's cancellation signal.
        mSyncQiniuUploadCanceled = true
    }

    /**
     * 异步发表图片或者视频
     *
     * @param filepaths
     * @param listener
     */
    @JvmOverloads
    fun asyncSend(filepaths: JSONArray, listener: OnUploadListenter, isPrivate: Boolean = false) {
        // Token request body: one descriptor per file, in the same order as filepaths, because
        // tokens are later taken by index.
        val jsonArray = JSONArray()
        for (jObj in filepaths) {
            val fileObj = jObj as JSONObject
            val jsonObject = JSONObject()
            // Uses the same rule as fileName in the upload routines: a non-empty "upload_key"
            // wins, otherwise the name comes from "key".
            jsonObject.put(
                "key",
                if (fileObj.containsKey("upload_key")
                    && !TextUtils.isEmpty(SafeJsonGetters.a(fileObj, "upload_key", true))
                ) SafeJsonGetters.a(fileObj, "upload_key", true) else FileUtils.getFileNameFromUrl(
                    SafeJsonGetters.a(fileObj, "key", true)
                )
            )
            jsonObject.put("type", SafeJsonGetters.b(fileObj, "type", true))
            jsonObject.put("width", SafeJsonGetters.b(fileObj, "width", true))
            jsonObject.put("height", SafeJsonGetters.b(fileObj, "height", true))
            if (fileObj.containsKey("video_length")) {
                jsonObject.put("video_length", SafeJsonGetters.b(fileObj, "video_length", true))
            }
            if (fileObj.containsKey("directory_path")) {
                jsonObject.put("directory_path", SafeJsonGetters.a(fileObj, "directory_path", true))
            }
            jsonArray.add(jsonObject)
        }
        val tokenParams = JSONObject()
        tokenParams["files"] = jsonArray
        // Sent as 1 or 0 rather than a boolean.
        tokenParams["private"] = if (isPrivate) 1 else 0
        // The four handlers are RxJava's success, error, completion and subscription callbacks.
        // Only success and error act.
        MPApplication.getInstance().appComponent().api().a(UploadTokenService::class.java)
                .a(tokenParams)
                .subscribe(object: Consumer<Any> {
                    override fun accept(response: Any) = handleResponse(response as JSONObject)
                    private fun handleResponse(response: JSONObject) {
                        if (response.containsKey("tokens")) {
                            val tokens = response.getJSONArray("tokens")
                            asyncDoUpload(filepaths, tokens, listener)
                        } else {
                            // A response without "tokens" and a request error both end in
                            // onFailure(1004), and no upload starts.
                            listener.onFailure(1004)
                        }
                    }
                }, Consumer<Throwable> { listener.onFailure(1004) }, RxAction { }, Consumer<Any> { })
    }
    /**
     * 发布图片或者视频 可以异步或者同步上传
     * @param filepaths
     * @param listener
     * @param syncUpload
     */
    @JvmOverloads
    fun pickSend(filepaths: JSONArray, listener: OnUploadListenter, syncUpload: Boolean = false, isPrivate: Boolean = false) {
        // A true syncUpload goes to asyncSend, with every file put at once. A false value goes to
        // send, which uploads one file after another on uploadIO.
        if (syncUpload) {
            asyncSend(filepaths, listener, isPrivate)
        }else {
            send(filepaths, listener, isPrivate)
        }
    }

    /**
     * 发表图片或者视频
     *
     * @param filepaths
     * @param listener
     */
    @JvmOverloads
    fun send(filepaths: JSONArray, listener: OnUploadListenter, isPrivate: Boolean = false) {
        // When z() on this object is true, the listener gets onCancel at once and no token is
        // requested.
        val accountPrefs = bct.a()
        if (accountPrefs.z()) {
            listener.onCancel()
            return
        }
        val jsonArray = JSONArray()
        for (jObj in filepaths) {
            val fileObj = jObj as JSONObject
            val jsonObject = JSONObject()
            jsonObject.put(
                "key",
                if (fileObj.containsKey("upload_key")
                    && !TextUtils.isEmpty(SafeJsonGetters.a(fileObj, "upload_key", true))
                ) SafeJsonGetters.a(fileObj, "upload_key", true) else FileUtils.getFileNameFromUrl(
                    SafeJsonGetters.a(fileObj, "key", true)
                )
            )
            jsonObject.put("type", SafeJsonGetters.b(fileObj, "type", true))
            jsonObject.put("width", SafeJsonGetters.b(fileObj, "width", true))
            jsonObject.put("height", SafeJsonGetters.b(fileObj, "height", true))
            if (fileObj.containsKey("video_length")) {
                jsonObject.put("video_length", SafeJsonGetters.b(fileObj, "video_length", true))
            }
            if (fileObj.containsKey("directory_path")) {
                jsonObject.put("directory_path", SafeJsonGetters.a(fileObj, "directory_path", true))
            }
            jsonArray.add(jsonObject)
        }
        val tokenParams = JSONObject()
        tokenParams["files"] = jsonArray
        tokenParams["private"] = if (isPrivate) 1 else 0
        // Same request and handling as asyncSend, except that success goes to doUpload.
        MPApplication.getInstance().appComponent().api().a(UploadTokenService::class.java)
                .a(tokenParams)
                .subscribe(object: Consumer<Any> {
                    override fun accept(response: Any) = handleResponse(response as JSONObject)
                    private fun handleResponse(response: JSONObject) {
                        if (response.containsKey("tokens")) {
                            val jsonArray = response.getJSONArray("tokens")
                            AppLog.c("meipian:image:upload", "获取token成功")
                            doUpload(filepaths, jsonArray, listener)
                        } else {
                            listener.onFailure(1004)
                        }
                    }
                }, Consumer<Throwable> { listener.onFailure(1004) }, RxAction { }, Consumer<Any> { })
    }

    /**
     * Precondition: tokens holds a String at every index of filepaths, in the same order. A
     * shorter array or a non-String entry throws while the puts are being started.
     */
    private fun asyncDoUpload(
        filepaths: JSONArray,
        tokens: JSONArray,
        listener: OnUploadListenter
    ) {
        // Reset before any put starts, so an earlier cancel does not abort this batch.
        mQiniuUploadCanceled = false
        // A fresh counter per call, so batches started by separate calls count their completions
        // apart. They still share fileAndKey and the cancel flag.
        val uploadInfo = UploadInfo()
        val totalLength = getTotalLength(filepaths)
        val upCompletionHandler = object : UpCompletionHandler {
            // Called once per file. If the flag is set, every file that completes afterwards calls
            // onCancel, so one cancelled batch can produce several onCancel calls.
            override fun complete(key: String?, responseInfo: ResponseInfo?, response: org.json.JSONObject?) {
                if (mQiniuUploadCanceled) {
                    isUpload = false
                    listener.onCancel()
                } else {
                    // Result handling runs on the application's callbackExecutor, so count and
                    // failed are updated there.
                    MPApplication.getInstance().callbackExecutor.execute {
                        uploadInfo.count++
                        if (responseInfo!!.isOK) {
                            if (!mQiniuUploadCanceled) {
                                var persistentId = ""
                                if (response != null && response.has("persistentId")) {
                                    persistentId = response.getString("persistentId")
                                }
                                AppLog.c("QINIU", "qiniu: complete$key")
                                listener.onCompleteFile(key!!, persistentId)
                                //设置七牛信息为默认值
                                ConfigSpUtils.getInstance().a(false)
                            }
                        } else {
                            // Marks the batch failed but keeps counting, so the batch outcome
                            // waits until every file has reported.
                            uploadInfo.failed = true
                            //上传失败
                            try {
                                AppLog.d("meipian:upload:failed", responseInfo.toString())
                                AppCrashReporter.a.a(Throwable("文章发布资源上传失败" + responseInfo.toString()))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Only the completion that brings count up to the batch size decides the
                        // outcome. Its responseInfo and key are the ones checked and reported,
                        // even when another file was the one that failed.
                        if (uploadInfo.count == filepaths.size) {
                            if (uploadInfo.failed) {
                                // When that last response shows a broken network, the failure
                                // report is skipped, but onFailure(9015) still follows.
                                if (!responseInfo.isNetworkBroken) {
                                    val qiniuInfo: String
                                    var qiniuResponse: String = ""
                                    qiniuInfo = responseInfo.toString()
                                    qiniuResponse = response?.toString() ?: ""
                                    uploadError(qiniuInfo, key ?: "", qiniuResponse)
                                }
                                //设置七牛信息为备用值
                                ConfigSpUtils.getInstance().a(true)
                                listener.onFailure(9015)
                            } else {
                                listener.onSuccess()
                            }
                            // Clears every key in the shared map, including keys of any other
                            // batch still in progress on this instance.
                            fileAndKey.clear()
                        }
                        // Runs after every completion, not just the last one.
                        isUpload = false
                    }
                }
            }
        }
        val upProgressHandler = object : UpProgressHandler {
            // Latest byte estimate per upload key, so the total can be summed across files that
            // progress in parallel.
            private val processes = HashMap<String, Int>()

            override fun progress(key: String, percent: Double) {
                if (!mQiniuUploadCanceled) {
                    synchronized(uploadInfo) {
                        // Turns the fraction into bytes using the local file's length. For a
                        // 300-byte file at 0.5, the entry becomes 150.
                        processes[key] = (percent * File(fileAndKey[key]).length()).toInt()
                        var total = 0
                        for (k in processes.keys) {
                            total += processes[k]!!
                        }
                        isUpload = true
                        // Scales to 0–99 so that only onSuccess signals the end. Files of 300 and
                        // 700 bytes at 150 and 700 give 850/1000 × 100 × 0.99 = 84.15, which
                        // becomes 84. If every file is missing, both sums are 0, 0/0.0 is NaN, and
                        // toInt gives 0.
                        val progress = (total / totalLength.toDouble() * 100 * 0.99).toInt()
                        AppLog.c("QINIU", "qiniu: progress $progress")
                        listener.onProgress(progress)
                    }
                }
            }
        }
        // Polled by the SDK during a put. A true result makes the SDK stop that upload.
        val upCancellationSignal = object : UpCancellationSignal {
            override fun isCancelled(): Boolean {
                return mQiniuUploadCanceled
            }
        }
        // Starts every put without waiting, so completions and progress for different files can
        // interleave.
        for (i in 0 until filepaths.size) {
            val filepath = filepaths[i] as JSONObject
            val localPath = filepath.getString("key")
            val fileName = if (filepath.containsKey("upload_key")
                && !TextUtils.isEmpty(SafeJsonGetters.a(filepath, "upload_key", true)))
                SafeJsonGetters.a(filepath, "upload_key", true)
            else FileUtils.getFileNameFromUrl(localPath)
            val userId = bct.a().i()
            // directory_path is inserted with no separator, so it needs its own leading "/". With
            // userId 42, "/album" and "a.jpg" the key is "users/42/album/a.jpg". Without a
            // directory it is "users/42/a.jpg".
            val key = if (filepath.containsKey("directory_path")
                && !TextUtils.isEmpty(SafeJsonGetters.a(filepath, "directory_path", true)))
                "users/$userId${SafeJsonGetters.a(
                    filepath, "directory_path", true)}/$fileName"
            else "users/$userId/$fileName"
            AppLog.c("QINIU", "上传key is: $key")
            // Must be recorded before put starts, because the progress handler looks up the local
            // path by this key.
            fileAndKey[key] = localPath
            val file = File(localPath)
            val mineType = getMimeType(localPath)
            AppLog.c("QINIU", "mineType: " + if (!TextUtils.isEmpty(mineType)) mineType else "UNKNOWN TYPE = $localPath")
            AppLog.c("QINIU", "上传的本地文件地址：" + (if (file.exists()) file.absolutePath else "null") + "，大小: " + (if (file.exists()) FileUtils.formatFileSize(
                    file.length()
                ) else 0))
            // Arguments are custom params (none), MIME type (empty when unknown), CRC check on,
            // then the progress handler and cancel signal.
            val uploadOptions = UploadOptions(null, mineType, true, upProgressHandler, upCancellationSignal)
            // tokens[i] pairs with the i-th file, relying on the server returning tokens in
            // request order.
            mUploadManager.put(file, key, tokens[i] as String, upCompletionHandler, uploadOptions)
            isUpload = true
        }
    }
    /**
     * Same counting, progress and cancel logic as asyncDoUpload, sharing its flag and map, so
     * cancel() also stops these uploads.
     */
    private fun doUploadFromJSSDK(
        filepaths: JSONArray,
        tokens: JSONArray,
        uploadPath: String,
        listener: OnUploadListenter
    ) {
        mQiniuUploadCanceled = false
        val uploadInfo = UploadInfo()
        val totalLength = getTotalLength(filepaths)
        val upCompletionHandler = object : UpCompletionHandler {
            override fun complete(key: String?, responseInfo: ResponseInfo?, response: org.json.JSONObject?) {
                if (mQiniuUploadCanceled) {
                    isUpload = false
                    listener.onCancel()
                } else {
                    MPApplication.getInstance().callbackExecutor.execute {
                        uploadInfo.count++
                        if (responseInfo!!.isOK) {
                            if (!mQiniuUploadCanceled) {
                                var persistentId = ""
                                if (response != null && response.has("persistentId")) {
                                    persistentId = response.getString("persistentId")
                                }
                                AppLog.c("QINIU", "qiniu: complete$key")
                                listener.onCompleteFile(key!!, persistentId)
                                //设置七牛信息为默认值
                                ConfigSpUtils.getInstance().a(false)
                            }
                        } else {
                            uploadInfo.failed = true
                            //上传失败
                            try {
                                AppLog.d("meipian:upload:failed", responseInfo.toString())
                                AppCrashReporter.a.a(Throwable("文章发布资源上传失败" + responseInfo.toString()))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (uploadInfo.count == filepaths.size) {
                            if (uploadInfo.failed) {
                                if (!responseInfo.isNetworkBroken) {
                                    val qiniuInfo: String
                                    var qiniuResponse: String = ""
                                    qiniuInfo = responseInfo.toString()
                                    qiniuResponse = response?.toString() ?: ""
                                    uploadError(qiniuInfo, key ?: "", qiniuResponse)
                                }
                                //设置七牛信息为备用值
                                ConfigSpUtils.getInstance().a(true)
                                listener.onFailure(9015)
                            } else {
                                listener.onSuccess()
                            }
                            fileAndKey.clear()
                        }
                        isUpload = false
                    }
                }
            }
        }
        val upProgressHandler = object : UpProgressHandler {
            private val processes = HashMap<String, Int>()

            override fun progress(key: String, percent: Double) {
                if (!mQiniuUploadCanceled) {
                    synchronized(uploadInfo) {
                        processes[key] = (percent * File(fileAndKey[key]).length()).toInt()
                        var total = 0
                        for (k in processes.keys) {
                            total += processes[k]!!
                        }
                        isUpload = true
                        val progress = (total / totalLength.toDouble() * 100 * 0.99).toInt()
                        AppLog.c("QINIU", "qiniu: progress $progress")
                        listener.onProgress(progress)
                    }
                }
            }
        }
        val upCancellationSignal = object : UpCancellationSignal {
            override fun isCancelled(): Boolean {
                return mQiniuUploadCanceled
            }
        }
        for (i in 0 until filepaths.size) {
            val filepath = filepaths[i] as JSONObject
            val localPath = filepath.getString("key")
            val fileName = FileUtils.getFileNameFromUrl(localPath)
            // Ignores upload_key and directory_path: uploadPath sits between the user id and the
            // name. With id 42, "/js" and "b.mp4" the key is "users/42/js/b.mp4".
            val key =
                "users/" + bct.a().i() + uploadPath + "/" + fileName
            fileAndKey[key] = localPath
            val file = File(localPath)
            val mineType = getMimeType(localPath)
            AppLog.g("mineType", if (!TextUtils.isEmpty(mineType)) mineType else "UNKNOWN TYPE = $localPath")
            val uploadOptions = UploadOptions(null, mineType, true, upProgressHandler, upCancellationSignal)
            mUploadManager.put(file, key, tokens[i] as String, upCompletionHandler, uploadOptions)
            isUpload = true
        }
    }

    /**
     * 同步版本的上传
     *
     * @param filepaths
     * @param listener
     */
    private fun doUpload(
        filepaths: JSONArray,
        tokens: JSONArray,
        listener: OnUploadListenter
    ) {
        // Set on the caller's thread, possibly before an earlier doUpload task on uploadIO has
        // finished.
        mSyncQiniuUploadCanceled = false
        AppLog.c("meipian:image:upload", "调用七牛上传")
        val uploadInfo = UploadInfo()
        val totalLength = getTotalLength(filepaths)
        // This handler reads mSyncQiniuUploadCanceled, the flag of the one-by-one path.
        val upProgressHandler = object : UpProgressHandler {
            private val processes = HashMap<String, Int>()

            override fun progress(key: String, percent: Double) {
                if (!mSyncQiniuUploadCanceled) {
                    synchronized(uploadInfo) {
                        processes[key] = (percent * File(syncFileAndKey[key]).length()).toInt()
                        var total = 0
                        for (k in processes.keys) {
                            total += processes[k]!!
                        }
                        val progress = (total / totalLength.toDouble() * 100 * 0.99).toInt()
                        AppLog.c("meipian:image:upload", "调用七牛上传:进度" + progress)
                        listener.onProgress(progress)
                    }
                }
            }
        }
        val upCancellationSignal = object : UpCancellationSignal {
            override fun isCancelled(): Boolean {
                return mSyncQiniuUploadCanceled
            }
        }
        // Everything below runs on the single uploadIO thread, so syncPut blocks only that thread.
        uploadIO.execute {
            // 同步上传
            for (i in 0 until filepaths.size) {
                // Checked before each file. After a break the batch ends with onCancel only: count
                // never reaches the size, so neither onSuccess nor onFailure follows.
                if (mSyncQiniuUploadCanceled) {
                    listener.onCancel()
                    break
                }
                val filepath = filepaths[i] as JSONObject
                val localPath = filepath.getString("key")
                val fileName = if (filepath.containsKey("upload_key")
                        && !TextUtils.isEmpty(SafeJsonGetters.a(filepath, "upload_key", true)))
                    SafeJsonGetters.a(filepath, "upload_key", true)
                else FileUtils.getFileNameFromUrl(localPath)
                val userId = bct.a().i()
                val key = if (filepath.containsKey("directory_path")
                        && !TextUtils.isEmpty(SafeJsonGetters.a(filepath, "directory_path", true)))
                    "users/$userId${SafeJsonGetters.a(
                        filepath, "directory_path", true)}/$fileName"
                else "users/$userId/$fileName"
                AppLog.d("QINIU", "上传key is: $key")
                // Entries from a cancelled batch stay here, since only a finished batch clears the
                // map.
                syncFileAndKey[key] = localPath
                val file = File(localPath)
                val mineType = getMimeType(localPath)
                AppLog.g("mineType", if (!TextUtils.isEmpty(mineType)) mineType else "UNKNOWN TYPE = $localPath")
                val uploadOptions = UploadOptions(null, mineType, true, upProgressHandler, upCancellationSignal)
                val uploadManager = mUploadManager
                // Blocks until this file finishes or is cancelled, so at most one file of the
                // batch is in flight.
                val info = uploadManager.syncPut(file, key, tokens[i] as String, uploadOptions)
                // A null result is taken as a cancel, and the remaining files are not attempted.
                if (info == null) {
                    // 取消了
                    listener.onCancel()
                    break
                } else if (!mSyncQiniuUploadCanceled) {
                    // Result handling is posted to callbackExecutor, so listener callbacks here
                    // come from that executor, while onCancel above comes from the uploadIO
                    // thread.
                    MPApplication.getInstance().callbackExecutor.execute {
                        uploadInfo.count++
                        AppLog.c("meipian:image:upload", "七牛上传回调:"+info.toString())
                        if (info.isOK) {
                            var persistentId = ""
                            if (info.response != null && info.response.has("persistentId")) {
                                persistentId = info.response.getString("persistentId")
                            }
                            AppLog.c("QINIU", "qiniu: complete$key")
                            listener.onCompleteFile(key, persistentId)
                            ConfigSpUtils.getInstance().a(false)
                        }else {
                            uploadInfo.failed = true
                            try {
                                AppLog.d("meipian:upload:failed", info.toString())
                                AppCrashReporter.a.a(Throwable("文章静默上传资源上传失败" + info.toString()))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (uploadInfo.count == filepaths.size) {
                            if (uploadInfo.failed) {
                                if (!info.isNetworkBroken) {
                                    val qiniuInfo: String
                                    var qiniuResponse: String = ""
                                    qiniuInfo = info.toString()
                                    // Both the info and response fields of the report carry
                                    // info.toString().
                                    qiniuResponse = info.toString()
                                    uploadError(qiniuInfo, key, qiniuResponse)
                                }
                                ConfigSpUtils.getInstance().a(true)
                                listener.onFailure(9015)
                            } else {
                                AppLog.c("meipian:image:upload", "七牛上传完成:")
                                listener.onSuccess()
                            }
                            // Clears every entry, including keys left by earlier cancelled
                            // batches.
                            syncFileAndKey.clear()
                        }
                    }

                }
            }
        }

    }

    /**
     * 上传多媒体 需要指定上传路径
     */
    @JvmOverloads
    fun sendFromJSSDKUpload(
        filepaths: JSONArray,
        uploadPath: String,
        listener: OnUploadListenter,
        isPrivate: Boolean = false
    ) {
        // Unlike asyncSend and send, the name always comes from "key", and directory_path is
        // always uploadPath.
        val jsonArray = JSONArray()
        for (jObj in filepaths) {
            val fileObj = jObj as JSONObject
            val jsonObject = JSONObject()
            jsonObject["key"] = FileUtils.getFileNameFromUrl(SafeJsonGetters.a(fileObj, "key", true))
            jsonObject["type"] = SafeJsonGetters.b(fileObj, "type", true)
            jsonObject["width"] = SafeJsonGetters.b(fileObj, "width", true)
            jsonObject["height"] = SafeJsonGetters.b(fileObj, "height", true)
            if (fileObj.containsKey("video_length")) {
                jsonObject["video_length"] =
                    SafeJsonGetters.b(fileObj, "video_length", true)
            }
            jsonObject["directory_path"] = uploadPath
            jsonArray.add(jsonObject)
        }
        val tokenParams = JSONObject()
        tokenParams["files"] = jsonArray
        tokenParams["private"] = if (isPrivate) 1 else 0
        MPApplication.getInstance().appComponent().api().a(UploadTokenService::class.java)
                .a(tokenParams)
                .subscribe(object: Consumer<Any> {
                    override fun accept(response: Any) = handleResponse(response as JSONObject)
                    private fun handleResponse(response: JSONObject) {
                        if (response.containsKey("tokens")) {
                            val jsonArray = response.getJSONArray("tokens")
                            doUploadFromJSSDK(filepaths,jsonArray ,uploadPath, listener)
                        } else {
                            listener.onFailure(1004)
                        }
                    }
                }, Consumer<Throwable> { listener.onFailure(1004) }, RxAction { }, Consumer<Any> { })
    }

    /** The upload listener under the name that the gallery, editor, video, live and book uploaders use. */
    interface OnUploadListener : OnUploadListenter

    /**
     * Receives onCompleteFile for each successful file, onProgress from 0 to 99, then at most one
     * of onSuccess or onFailure per batch. onCancel can arrive more than once in the concurrent
     * routines.
     */
    interface OnUploadListenter {
        /**
         * Called when upload completely success.
         */
        fun onSuccess()

        /**
         * Called when one file was successfully uploaded.
         *
         * @param key
         * @param persistentId
         */
        fun onCompleteFile(key: String, persistentId: String)

        /**
         * Tell caller the progress.
         *
         * @param progress 0 ~ 100
         */
        fun onProgress(progress: Int)

        /**
         * Called when uploading was canceled.
         */
        fun onCancel()

        /**
         * Called when uploading was failed.
         */
        fun onFailure(errorCode: Int)
    }

    /**
     * 跟着Filepaths，返回所包含的文件的总长度
     *
     * @param filepaths
     * @return
     */
    fun getTotalLength(filepaths: JSONArray): Long {
        // Sums the sizes of files that exist. Missing paths add 0, so files of 300 and 700 bytes
        // plus one missing path give 1000.
        var length = 0L
        for (jObj in filepaths) {
            val file = File(SafeJsonGetters.a(jObj as JSONObject, "key", true))
            if (file.exists()) {
                length += file.length()
            }
        }
        return length
    }

    fun getMimeType(url: String): String {
        var type = ""
        // Takes the extension from the path, so "/sdcard/DCIM/a.jpg" gives "jpg", which maps to
        // "image/jpeg".
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (!TextUtils.isEmpty(extension)) {
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            // An unknown extension or a path without one yields "" rather than null, and that goes
            // into UploadOptions unchanged.
            type = if (mimeType != null) mimeType else ""
        }
        return type
    }

    /**
     * 上报七牛上传失败的信息
     */
    private fun uploadError(qiniuInfo: String, key: String?, qiniuResponse: String) {
        // One-element array holding a single error object with device, app, network and upload
        // details.
        val jsonArray = JSONArray()
        val errorObj = JSONObject()
        try {
            errorObj.put("err_desc", "七牛上传图片或者文件时失败")
            errorObj.put("phone_model", Build.MODEL)
            errorObj.put("system_version", Build.VERSION.SDK)
            errorObj.put("app_version", AppInfo.DeviceInfo.getAppVersion())
            errorObj.put("network_state", NetworkStatusUtils.getNetworkState(MPApplication.Companion.getInstance()))
            errorObj.put("user_id", bct.a().i())
            val extendArray = JSONArray()
            val jsonObject = JSONObject()
            jsonObject.put("qiniu_info", qiniuInfo)
            jsonObject.put("qiniu_key", key)
            jsonObject.put("qiniu_response", qiniuResponse)
            extendArray.add(jsonObject)
            errorObj.put("extend_info", extendArray)
        } catch (e: Exception) {
            // A failure while filling errorObj is only printed. The partly filled object is still
            // added and sent below.
            e.printStackTrace()
        }

        jsonArray.add(errorObj)
        // The empty handlers ignore the result and any error, so a failed report has no effect on
        // the listener.
        MPApplication.getInstance().appComponent().api().a(UploadTokenService::class.java)
                .b(jsonArray)
                .subscribe(Consumer<Any> { }, Consumer<Throwable> { }, RxAction { }, Consumer<Any> { })
    }
}
