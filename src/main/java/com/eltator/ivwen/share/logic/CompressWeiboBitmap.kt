/*
 * Decodes an image file and compresses and scales it on the share manager's job context, then
 * passes the bitmap to the listener.
 */
package com.eltator.ivwen.share.logic

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.eltator.ivwen.mptools.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.compressWeiboBitmap(shareManager: ShareManager,
                                               path: String?,
                                               listener: BitmapComprossListener){
    val compressWeiboBitmapDeferred = async(shareManager.getJobContext()) {
        BitmapUtils.compressAndScale(BitmapFactory.decodeFile(path))
    }
    // Suspends until the job finishes; a null result fails this cast, and the listener is not
    // called.
    val bitmap = compressWeiboBitmapDeferred.await() as Bitmap
    listener.onCompross(bitmap)
}
