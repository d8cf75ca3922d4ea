package com.eltator.mpfoundation.utils

import java.util.concurrent.TimeUnit

/** Dates of the works the user removes. */
object DateUtils {

    /** When a work put in the recycle bin now is cleared from it: 30 days on, in seconds. */
    @JvmStatic
    fun getRecycleExpiredTime(): Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(30)
}
