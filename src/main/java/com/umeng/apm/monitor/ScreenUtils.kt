package com.umeng.apm.monitor

import android.content.Context
import android.content.res.Resources

/** Screen size and dp to px conversion. */
object ScreenUtils {
    @JvmStatic
    fun dp2px(dp: Int): Int = dp2px(dp.toFloat(), null)

    /** Rounds to the nearest pixel; without a context the system display metrics are used. */
    @JvmStatic
    fun dp2px(dp: Float, context: Context?): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dp(dp: Float, context: Context?): Int = dp2px(dp, context)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
