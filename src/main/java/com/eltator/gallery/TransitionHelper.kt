package com.eltator.gallery

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/**
 * Closes the gallery from a page: the picture shrinks towards the thumbnail it was opened from
 * (or fades), then the gallery's screen or fragment goes.
 */
object TransitionHelper {
    private var running = false

    fun isBlocked(): Boolean = running

    fun animate(owner: LifecycleOwner, cacheView: ImageView?, viewHolder: RecyclerView.ViewHolder) {
        if (running) return
        running = true
        val page: View = viewHolder.itemView
        val anim = page.animate().setDuration(GalleryConfig.animationDuration()).alpha(0f)
        if (cacheView != null && cacheView.width > 0 && page.width > 0) {
            val from = IntArray(2).also { page.getLocationOnScreen(it) }
            val to = IntArray(2).also { cacheView.getLocationOnScreen(it) }
            anim.scaleX(cacheView.width.toFloat() / page.width).scaleY(cacheView.height.toFloat() / page.height)
                .translationX((to[0] + cacheView.width / 2f) - (from[0] + page.width / 2f))
                .translationY((to[1] + cacheView.height / 2f) - (from[1] + page.height / 2f))
        }
        anim.withEndAction {
            running = false
            when (owner) {
                is Activity -> owner.finish()
                is Fragment -> if (owner.isAdded) owner.parentFragmentManager.popBackStack()
            }
        }.start()
    }
}
