/*
 * Downloads files named by http URLs stored as values in a JSON object into a local cache
 * directory, and replaces each such value in place with the local file path. The cache file name
 * is the MD5 of the URL appended to dirPath, so a URL whose file already exists is not fetched
 * again. download does this on the caller's thread. downloadAsync runs the same loop on the
 * executor and then hands the changed object to a callback. Both use fetch, which streams the body
 * through the shared OkHttp client.
 */
package com.eltator.ivwen.app

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation
import com.eltator.ivwen.mptools.CryptoUtils
import com.umeng.apm.monitor.AppLog
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * dirPath is joined to the hash with no separator in between, so it must end with a path separator
 * for files to land inside that directory. The default executor has one thread and an unbounded
 * queue, so async jobs run one at a time in the order they are submitted.
 */
class MPLiteFileCacheManager(var dirPath: String, var executor: ThreadPoolExecutor = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())) {

    /**
     * Built once and shared by every fetch. It has a 15-second read timeout, and
     * ProgressInterceptor wraps every network response body.
     */
    val httpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(ProgressInterceptor())
        httpClient = if (builder is OkHttpClient.Builder) {
            OkHttp3Instrumentation.build(builder)
        } else {
            builder.build()
        }
    }

    /**
     * Only keys listed in filter are processed when filter is non-null. Empty values and values
     * not starting with "http" are left as they are.
     */
    fun download(effectLayerKeys: JSONObject, filter: Array<String>? = null) {
        for (i in 0 until effectLayerKeys.size) {
            // put only replaces the value of a key that already exists, so the key count and order
            // stay the same and indexing by i stays valid while the loop writes.
            val key = effectLayerKeys.keys.elementAt(i)
            if (filter == null || filter.contains(key)) {
                val fileValue = effectLayerKeys.getString(key)
                if (!TextUtils.isEmpty(fileValue)) {
                    // Both http and https URLs match this prefix.
                    if (fileValue.startsWith("http")) {
                        try {
                            val file = File(dirPath + CryptoUtils.md5(fileValue))
                            // The value is rewritten before the download starts, so it holds the
                            // local path even when the file is already cached.
                            effectLayerKeys.put(key, file.absolutePath)
                            if (!file.exists()) {
                                val dir = File(dirPath)
                                // mkdirs also creates any missing parent directories.
                                if (!dir.exists()) dir.mkdirs()
                                fetch(fileValue, file)
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns at once. complated runs on the executor thread.
     */
    fun downloadAsync(files: JSONObject, filter: Array<String>? = null, complated:(JSONObject)->Unit) {
        executor.execute {
            try {
                for (i in 0 until files.size) {
                    // Because each entry has its own catch, a failed key does not stop the keys
                    // after it.
                    try {
                        val key = files.keys.elementAt(i)
                        if (filter == null || filter.contains(key)) {
                            val fileValue = files.getString(key)

                            AppLog.c("MPLiveFileCacheManager", "$key - $fileValue")

                            if (!TextUtils.isEmpty(fileValue)) {
                                if (fileValue.startsWith("http")) {
                                    val file = File(dirPath + CryptoUtils.md5(fileValue))

                                    AppLog.c("MPLiveFileCacheManager",file.absolutePath)
                                    files.put(key, file.absolutePath)

                                    if (!file.exists()) {
                                        AppLog.c("MPLiveFileCacheManager", "download${files.get(key)}")
                                        val dir = File(dirPath)
                                        if (!dir.exists()) dir.mkdirs()
                                        fetch(fileValue, file)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
            } catch (e: Exception) {

            } finally {
                // Sitting in finally, the callback runs even if the loop throws. It receives the
                // same object, with the keys handled so far already rewritten.
                complated(files)
            }
        }
    }

    /** Writes the URL's body to [file]; a failed or partial download leaves no file behind. */
    private fun fetch(url: String, file: File) {
        try {
            // use closes the file sink whether the download succeeds or throws, before the catch
            // block deletes the file.
            file.sink().buffer().use { sink ->
                httpClient.newCall(Request.Builder().get().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("Unexpected response")
                    // Reads through the ProgressResponseBody source that the interceptor
                    // installed.
                    sink.writeAll(response.body!!.source())
                }
                sink.flush()
            }
        } catch (e: Exception) {
            // The exception is rethrown after cleanup, so callers still see the failure.
            file.delete()
            throw e
        }
    }
}
