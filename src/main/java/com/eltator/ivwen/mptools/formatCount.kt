@file:JvmName("CountFormat")

package com.eltator.ivwen.mptools

/** A count in short form ("12", "1.2万"), by [FormatUtils.formatCount]. */
fun Int.formatCount(): String = FormatUtils.formatCount(this)

fun Long.formatCount(): String = FormatUtils.formatCount(this)
