package com.eltator.ivwen.share.logic

import android.graphics.Bitmap

/**
 * Callback interface whose single processed method receives one Bitmap result.
 */
interface OnDrawShareCoverListener {
    fun processed(bitmap: Bitmap)
}
