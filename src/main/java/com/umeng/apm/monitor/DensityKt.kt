package com.umeng.apm.monitor

import android.content.res.Resources

/** Pixels for [value] dp on this device's display, rounded. */
fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
