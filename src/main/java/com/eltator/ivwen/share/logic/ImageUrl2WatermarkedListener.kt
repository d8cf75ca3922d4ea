package com.eltator.ivwen.share.logic

import android.graphics.Bitmap

/**
 * Callback interface that receives both an image's file path and its Bitmap together.
 */
interface ImageUrl2WatermarkedListener {
    fun processed(imagePath: String, bitmap: Bitmap)
}
