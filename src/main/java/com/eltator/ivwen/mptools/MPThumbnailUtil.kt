/*
 * Builds image-thumbnail URLs by appending a fixed processing query.
 */
package com.eltator.ivwen.mptools

import android.util.Log

class MPThumbnailUtil {
    companion object {
        // 缩略图宽度取视图宽度的1.5倍，质量固定为80
        fun imageMogr2(url: String, picWidth: Number, quality: Int): String? {
            // The width is a Double, so picWidth 200 yields "thumbnail/300.0x".
            val thumbnailUrl =
                "${url}?imageMogr2/auto-orient/strip/thumbnail/${picWidth.toInt() * 1.5}x/quality/80/ignore-error/1/"
            Log.d("图片浏览地址：", thumbnailUrl)
            return thumbnailUrl
        }

    }
}
