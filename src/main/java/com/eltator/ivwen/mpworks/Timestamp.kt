package com.eltator.ivwen.mpworks

/** The current time in milliseconds, as the publisher rows store it. */
fun Timestamp(): Long = System.currentTimeMillis()
