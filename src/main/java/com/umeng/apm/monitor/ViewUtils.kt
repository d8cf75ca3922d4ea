package com.umeng.apm.monitor

import android.content.res.Resources
import android.graphics.Rect
import android.view.View

/** dp to pixel conversion by the screen density, and how much of a view is on screen. */
object ViewUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)

    /** Share (0..1) of the view's height that is visible; 0 for a missing, detached or hidden view. */
    @JvmStatic
    fun visibleRatio(view: View?): Double {
        if (view == null || !view.isShown || view.height <= 0) return 0.0
        val rect = Rect()
        if (!view.getLocalVisibleRect(rect)) return 0.0
        return rect.height().toDouble() / view.height
    }

    @JvmStatic
    fun getVisibleRatio(view: View?): Double = visibleRatio(view)
}
