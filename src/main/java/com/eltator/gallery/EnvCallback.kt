package com.eltator.gallery

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray

/**
 * Both callbacks default to no-ops, so implementers override only what they need.
 */
interface EnvCallback {
    /**
     * Provides the initial images info.
     *
     * @param imageUrls Array of image Strings.
     * @param initIndex Index of initial image.
     */
    fun provideInitImgsInfo(imageUrls: JSONArray?, initIndex: Int) { }

    /**
     * Provides the current [FragmentActivity].
     *
     * @param activity Current [FragmentActivity] for the gallery.
     */
    fun provideActivity(activity: FragmentActivity) { }
}
