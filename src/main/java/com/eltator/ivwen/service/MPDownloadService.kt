package com.eltator.ivwen.service

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

/**
 * Downloads one file (an editor resource package, a subtitle font, a music track) into a folder.
 * The download runs on a background thread; the listener hears the progress (0-100), then the
 * saved file or the failure, on the main thread. A failed download leaves no partial file.
 */
object MPDownloadService {

    interface DownloadListener {
        fun onProgress(progress: Int)

        fun onSuccess(file: File)

        fun onFailed()
    }

    private val client by lazy { OkHttpClient() }
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String, listener: DownloadListener?) {
        executor.execute {
            val dir = File(dirPath)
            val target = File(dir, fileName)
            try {
                if (!dir.exists()) dir.mkdirs()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) throw java.io.IOException("HTTP " + response.code)
                    val total = body.contentLength()
                    var done = 0L
                    var lastProgress = -1
                    body.byteStream().use { input ->
                        FileOutputStream(target).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                done += read
                                if (total > 0) {
                                    val progress = (done * 100 / total).toInt()
                                    if (progress != lastProgress) {
                                        lastProgress = progress
                                        mainHandler.post { listener?.onProgress(progress) }
                                    }
                                }
                            }
                        }
                    }
                }
                mainHandler.post { listener?.onSuccess(target) }
            } catch (e: Exception) {
                target.delete()
                mainHandler.post { listener?.onFailed() }
            }
        }
    }
}
