/*
 * Holds two shared maps keyed by string, one of views and one of strings. The static accessors
 * hand callers the live maps, so every change is seen by all users.
 */
package com.example.myapplication.view

import android.view.View
import java.util.concurrent.atomic.AtomicLong

class ViewCache {
    companion object{
        private var cacheViews = HashMap<String, View>()
        @JvmStatic
        fun getCacheViewsMap(): HashMap<String, View> {
            return cacheViews
        }

        @JvmStatic
        fun getCacheUrls(): HashMap<String, String> {
            return cacheUrls
        }
        private val idGenerator = AtomicLong(0)

        private var cacheUrls = HashMap<String, String>()
    }
}
