package com.eltator.gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject

/** What the gallery tells its host about its pages; every call defaults to nothing. */
interface ViewCallback {
    /** The full picture of page [position] is on screen (so it is cached too). */
    fun onItemLoaded(position: Int, data: JSONObject) {
        onImageCached(position, data)
    }

    fun onImageCached(index: Int, data: JSONObject) {}

    fun onPageSelected(page: Int) {}

    /** The gallery closes from the page of [viewHolder]. */
    fun onItemBound(viewHolder: RecyclerView.ViewHolder, view: View) {
        onHideOverlay(viewHolder, view)
    }

    fun onHideOverlay(viewHolder: RecyclerView.ViewHolder, view: View) {}

    fun onScroll(viewHolder: RecyclerView.ViewHolder, view: View, fraction: Float) {}

    fun onScrollRelease(viewHolder: RecyclerView.ViewHolder, view: View, velocityY: Float) {}

    fun onAnimationEnd(viewHolder: RecyclerView.ViewHolder, onSuccess: () -> Unit) {
        onSuccess()
    }
}
