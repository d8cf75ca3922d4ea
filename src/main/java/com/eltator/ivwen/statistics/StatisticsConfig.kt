package com.eltator.ivwen.statistics

import android.content.Context
import java.util.concurrent.Executor

/**
 * The app-side settings of the statistics module: who is signed in, where the device is, and the
 * client that uploads events (EventTracker).
 */
interface StatisticsConfig {
    fun getContext(): Context

    fun getUserId(): String

    fun getGuestId(): String

    fun getSessionId(): String

    fun getToken(): String

    fun getLatitude(): Double

    fun getLongitude(): Double

    /** Seconds to add to the device clock to get the server's. */
    fun getTimeOffset(): Long

    fun getApiClient(): ApiClient

    /** Creates the Retrofit services of the upload API and runs the background work of the module. */
    interface ApiClient {
        fun <T> create(service: Class<T>): T

        fun getHttpClient(): HttpClient
    }

    interface HttpClient {
        fun getExecutor(): Executor
    }
}
