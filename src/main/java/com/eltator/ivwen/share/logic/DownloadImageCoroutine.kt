/*
 * Loads a bitmap for imageUrl on the share manager's job context and passes it, with its file
 * path, to the listener. The path lives in a shared Ref, so the caller can read its final value
 * after invoke returns. A string without "http" is used as a local path; otherwise resolveUrl
 * supplies one. If that path gives no decodable file, a bundled drawable is used instead and saved
 * as a JPEG in the cache directory.
 */
package com.eltator.ivwen.share.logic

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.share.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.io.File
import java.io.FileOutputStream

internal class DownloadImageCoroutine(
    private val shareManager: ShareManager,
    private val path: Ref.ObjectRef<String>,
    private val imageUrl: String,
    private val listener: ImageUrl2WatermarkedListener
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val bitmapDeferred = scope.async(shareManager.getJobContext()) {
            path.element =
                    if (!imageUrl.contains("http")) imageUrl
                    else shareManager.resolveUrl(imageUrl)
            var bitmap = path.element.run {
                if (!TextUtils.isEmpty(this) && File(this).exists()) BitmapFactory.decodeFile(this) else null
            }
            if (bitmap == null) {
                shareManager.context
                        ?.run {
                            bitmap = BitmapFactory.decodeResource(resources, R.drawable.logo_meipian)
                            // This local shadows the path field, so the field is written through
                            // the this@DownloadImageCoroutine label.
                            val path = FileUtils.getCacheDirPath(this) + "share.jpg"
                            try {
                                val file = File(path)
                                // An existing cache file is reused as it is, without rewriting it
                                // from the fallback bitmap.
                                if (file.exists()) {
                                    this@DownloadImageCoroutine.path.element = path
                                } else {
                                    file.createNewFile()
                                    FileOutputStream(file).use { fileOutputStream ->
                                        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                                        fileOutputStream.flush()
                                    }
                                    this@DownloadImageCoroutine.path.element = path
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Clearing the bitmap means the listener is skipped when the
                                // fallback file cannot be written.
                                bitmap = null
                            }
                        }
            }
            bitmap
        }
        val bitmap = bitmapDeferred.await()
        if (bitmap != null) {
            listener.processed(path.element, bitmap)
        }
    }
}
