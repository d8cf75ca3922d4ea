/*
 * Callback interface whose single onCompross method hands the caller one Bitmap.
 */
package com.eltator.ivwen.share.logic

import android.graphics.Bitmap

interface BitmapComprossListener {
    fun onCompross(bitmap: Bitmap)
}
