/*
 * Shared static maps hold image views and URLs under string keys.
 */
package com.eltator.mpui.mpimageloader

import android.widget.ImageView
import java.util.concurrent.atomic.AtomicLong

class CacheForGallery {
    companion object {
        private val id = AtomicLong(0L)
        var cacheViews = HashMap<String, ImageView?>()
        var cacheUrls = HashMap<String, String?>()

        /**
         * Returns "1", "2" and so on, unique even when called from several threads.
         */
        fun genCacheId(): String {
            return id.incrementAndGet().toString()
        }
    }
}
