package com.eltator.mpui.mpimageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

/**
 * Loads single images outside the MPDraweeView views: fetches a picture by its uri (http(s),
 * file or content) into a Bitmap or a File. The work runs on a background thread and the listener
 * is called on the main thread.
 */
class ImageLoader private constructor() {

    companion object {
        private val executor = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())
        private val client by lazy { OkHttpClient() }

        /** Fetches the picture at [uri] and decodes it. */
        @JvmStatic
        fun fetchImage(uri: Uri, listener: FetchImageListener<Bitmap>) {
            executor.execute {
                val bitmap = try {
                    readBytes(uri, null)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                } catch (e: Exception) {
                    null
                }
                deliver(bitmap, listener)
            }
        }

        /** Copies the picture at [uri] into [target]. */
        @JvmStatic
        fun download(uri: Uri, target: File, context: Context, listener: FetchImageListener<File>) {
            executor.execute {
                val file = try {
                    val bytes = readBytes(uri, context)
                    if (bytes == null) {
                        null
                    } else {
                        target.parentFile?.mkdirs()
                        FileOutputStream(target).use { it.write(bytes) }
                        target
                    }
                } catch (e: Exception) {
                    null
                }
                deliver(file, listener)
            }
        }

        /** Decodes the picture stored in [file]. */
        @JvmStatic
        fun loadBitmap(file: File, listener: FetchImageListener<Bitmap>) {
            executor.execute {
                val bitmap = try {
                    BitmapFactory.decodeFile(file.absolutePath)
                } catch (e: Exception) {
                    null
                }
                deliver(bitmap, listener)
            }
        }

        private fun readBytes(uri: Uri, context: Context?): ByteArray? {
            return when (uri.scheme) {
                "http", "https" -> client.newCall(Request.Builder().url(uri.toString()).build()).execute().use {
                    if (it.isSuccessful) it.body?.bytes() else null
                }
                "content" -> context?.contentResolver?.openInputStream(uri)?.use { it.readBytes() }
                else -> {
                    val file = File(uri.path ?: return null)
                    if (file.exists()) file.readBytes() else null
                }
            }
        }

        private fun <T> deliver(result: T?, listener: FetchImageListener<T>) {
            mainHandler.post {
                if (result != null) listener.onSuccess(result) else listener.onFail()
            }
        }
    }
}
