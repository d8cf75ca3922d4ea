package com.umeng.apm.monitor

import android.content.Context

/**
 * dp to px conversion.
 */
object DensityUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Double): Int = DpConverter.a(context, dp)
}
