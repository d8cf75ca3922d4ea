/*
 * Works like the bitmap overload, but first decodes the file at the path, so decoding also runs on
 * the job context.
 */
package com.eltator.ivwen.share.logic

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.eltator.ivwen.mptools.BitmapUtils
import com.eltator.ivwen.share.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.compressWxBitmap(shareManager: ShareManager, path: String,
                                            size: Float,
                                            listener: BitmapComprossListener) {
    val compressWxBitmapFromPath = async(shareManager.getJobContext()) {
        BitmapUtils.compressToSize(shareManager.context, BitmapFactory.decodeFile(path), size, R.drawable.logo_meipian)
    }
    // A null result fails this cast with an exception, and the listener is not called.
    val bitmap = compressWxBitmapFromPath.await() as Bitmap
    listener.onCompross(bitmap)
}
