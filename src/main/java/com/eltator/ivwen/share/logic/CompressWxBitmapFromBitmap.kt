/*
 * Runs BitmapUtils.compressToSize on a bitmap already in memory, with the requested size and the
 * logo drawable, on the share manager's job context.
 */
package com.eltator.ivwen.share.logic

import android.graphics.Bitmap
import com.eltator.ivwen.mptools.BitmapUtils
import com.eltator.ivwen.share.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.compressWxBitmap(shareManager: ShareManager, bitmap: Bitmap,
                                            size: Float,
                                            listener: BitmapComprossListener) {
    val compressWxBitmapFromBitmap = async(shareManager.getJobContext()) {
        BitmapUtils.compressToSize(shareManager.context, bitmap, size, R.drawable.logo_meipian)
    }
    // After await, execution is back in the caller's context, so the listener is called there and
    // not on the job context.
    val bitmap1 = compressWxBitmapFromBitmap.await() as Bitmap
    listener.onCompross(bitmap1)
}
