package com.eltator.ivwen.home.ui

import android.view.View

/**
 * The video player of the feed that plays when its list stops scrolling: the feed's scroll
 * listener picks the fully visible one; a live card's start is delayed by [pendingRunnable],
 * which any scroll, or the page going away, cancels.
 */
object CurrentVideoHolder {
    private var player: View? = null
    private var pending: Runnable? = null

    @JvmStatic
    fun currentPlayer(): View? = player

    @JvmStatic
    fun setCurrentPlayer(view: View?) {
        player = view
    }

    @JvmStatic
    fun pendingRunnable(): Runnable? = pending

    @JvmStatic
    fun setPendingRunnable(runnable: Runnable?) {
        pending = runnable
    }
}

/** The delayed start of a live card's preview ran: it is no longer pending. */
object ClearPlayerRunnable : Runnable {
    override fun run() {
        CurrentVideoHolder.setPendingRunnable(null)
    }
}
