package com.example.myapplication.view

import android.app.Activity
import android.view.View

/**
 * The drag-to-close video page's moves: it grows out of the list's view it was opened from, and
 * shrinks back into it (or fades) when it closes. Without that view the page just shows or goes.
 */
object ViewTransitionHelper {
    private const val DURATION = 250L

    @JvmStatic
    fun startEnterTransition(activity: Activity, fromView: View?, target: View, onEnd: () -> Unit) {
        if (fromView == null || fromView.width == 0) {
            onEnd()
            return
        }
        target.post {
            if (activity.isFinishing || target.width == 0) return@post onEnd()
            val start = offsetTo(fromView, target)
            target.scaleX = fromView.width.toFloat() / target.width
            target.scaleY = fromView.height.toFloat() / target.height
            target.translationX = start[0]
            target.translationY = start[1]
            target.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(DURATION).withEndAction { onEnd() }.start()
        }
    }

    /** [position] is where the video was when the page closed; the list's player takes it up through the page's result. */
    @JvmStatic
    fun startExitTransition(activity: Activity, toView: View?, view: View, position: Int) {
        val anim = view.animate().setDuration(DURATION).alpha(0f)
        if (toView != null && toView.width > 0 && view.width > 0) {
            val end = offsetTo(toView, view)
            anim.scaleX(toView.width.toFloat() / view.width).scaleY(toView.height.toFloat() / view.height)
                .translationX(view.translationX + end[0]).translationY(view.translationY + end[1])
        }
        anim.withEndAction {
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }.start()
    }

    /** How far [view]'s centre lies from [other]'s centre on screen. */
    private fun offsetTo(view: View, other: View): FloatArray {
        val a = IntArray(2).also { view.getLocationOnScreen(it) }
        val b = IntArray(2).also { other.getLocationOnScreen(it) }
        return floatArrayOf(a[0] + view.width / 2f - b[0] - other.width / 2f, a[1] + view.height / 2f - b[1] - other.height / 2f)
    }
}
