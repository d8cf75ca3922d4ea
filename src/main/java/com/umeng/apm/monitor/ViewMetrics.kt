package com.umeng.apm.monitor

import android.view.View

/** ViewUtils under the short names that its callers use: a(dp) gives pixels, a(view) the visible share. */
object ViewMetrics {
    @JvmStatic fun a(dp: Int): Int = ViewUtils.dpToPx(dp)
    @JvmStatic fun a(view: View?): Double = ViewUtils.visibleRatio(view)
}
