package com.eltator.ivwen.statistics

import android.content.Context
import java.util.concurrent.Executor

/**
 * The statistics settings as the trackers read them (EventTracker): who the user is, where, and
 * how events reach the server.
 */
interface StatisticsConfig {
    fun getContext(): Context

    fun getApiClient(): ApiClient

    fun getUserId(): String

    fun getGuestId(): String

    fun getToken(): String

    fun getSessionId(): String

    fun getLatitude(): Double

    fun getLongitude(): Double

    /** Server time minus device time, in seconds. */
    fun getTimeOffset(): Long

    /** Creates the Retrofit services the events are sent with. */
    interface ApiClient {
        fun <T> create(service: Class<T>): T

        fun getHttpClient(): HttpClient
    }

    /** Where the statistics work runs, off the main thread. */
    interface HttpClient {
        fun getExecutor(): Executor
    }
}
