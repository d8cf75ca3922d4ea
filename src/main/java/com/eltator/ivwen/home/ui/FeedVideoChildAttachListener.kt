package com.eltator.ivwen.home.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Watches the feed's rows for [FeedVideoScrollListener]: when the row that holds the current
 * player leaves the list, its playback stops, a delayed start still pending for it is cancelled
 * and the holder forgets it, so the next idle scroll picks a visible card again.
 */
class FeedVideoChildAttachListener(
    private val scrollListener: FeedVideoScrollListener
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        scrollListener.forgetItemView(view)
        val player = CurrentVideoHolder.currentPlayer() ?: return
        if (!isInside(player, view)) return
        CurrentVideoHolder.pendingRunnable()?.let {
            player.removeCallbacks(it)
            CurrentVideoHolder.setPendingRunnable(null)
        }
        if (GSYVideoManager.instance().isPlaying) {
            GSYVideoManager.onPause()
        }
        CurrentVideoHolder.setCurrentPlayer(null)
    }

    private fun isInside(child: View, row: View): Boolean {
        var v: View? = child
        while (v != null) {
            if (v === row) return true
            v = v.parent as? View
        }
        return false
    }
}
