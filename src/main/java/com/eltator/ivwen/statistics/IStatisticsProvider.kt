package com.eltator.ivwen.statistics

import android.content.Context
import com.umeng.apm.monitor.MPApi

/**
 * What the app gives the statistics module (Statistics.setConfig): the context, who the user is
 * and where, and the API client the events are sent with.
 */
interface IStatisticsProvider {
    fun context(): Context

    fun userId(): String

    fun guestId(): String

    fun token(): String

    fun sessionId(): String

    fun latitude(): Double

    fun longitude(): Double

    fun isBindingPhone(): Boolean

    fun oaid(): String

    /** The id of the A/B-test app key the build runs with ("" for none). */
    fun apphocId(): String

    fun apiClient(): MPApi

    /** Server time minus device time, in seconds. */
    fun timeOffset(): Long = 0L
}
