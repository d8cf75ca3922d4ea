package com.eltator.ivwen.service

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.eltator.ivwen.app.MPApplication
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Downloads a file of a page (audio, video) into a folder, telling its progress on the main thread. */
class AudioDownloader {

    interface DownloadListener2 {
        fun onProgress(progress: Int)
        fun onSuccess(file: File)
        fun onFailed()
    }

    companion object {
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
        private val main = Handler(Looper.getMainLooper())
        private val running = ArrayList<Future<*>>()

        /** Fetches [url] into [dir]/[name]; [extra] is the page's own data about the file. */
        fun download(url: String, dir: String, name: String, listener: DownloadListener2?, extra: String? = null) {
            synchronized(running) {
                running.add(executor.submit {
                    val file = File(dir, name)
                    try {
                        file.parentFile?.mkdirs()
                        val connection = URL(url).openConnection() as HttpURLConnection
                        val total = connection.contentLength
                        connection.inputStream.use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var done = 0L
                                var read = input.read(buffer)
                                while (read >= 0 && !Thread.currentThread().isInterrupted) {
                                    output.write(buffer, 0, read)
                                    done += read
                                    if (total > 0) main.post { listener?.onProgress((done * 100 / total).toInt()) }
                                    read = input.read(buffer)
                                }
                            }
                        }
                        main.post { listener?.onSuccess(file) }
                    } catch (e: Exception) {
                        file.delete()
                        main.post { listener?.onFailed() }
                    }
                })
            }
        }

        /** Hands [url] to the system's download manager, with [extra] as its description. */
        fun enqueueDownload(url: String, extra: String?) {
            val manager = MPApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            manager.enqueue(DownloadManager.Request(Uri.parse(url)).setDescription(extra))
        }

        /** Stops the downloads still running. */
        fun release() {
            synchronized(running) {
                running.forEach { it.cancel(true) }
                running.clear()
            }
        }
    }
}
