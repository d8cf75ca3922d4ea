package com.umeng.apm.monitor

import com.eltator.ivwen.mpenv.app.AppEnvEnum
import okhttp3.OkHttpClient

/**
 * The HTTP client behind [MPApi]: its base URL, OkHttp client and the executors its calls run on.
 * With [httpDownstream] set, requests are redirected to the hosts of that model's environment.
 */
interface ApiClient : MPApi {
    val baseUrl: String
    val client: OkHttpClient
    var httpDownstream: HttpDownstreamModel?
    var appExecutors: AppExecutors

    /** Gives the environment whose API and print hosts the requests go to. */
    interface HttpDownstreamModel {
        fun appEnv(): AppEnvEnum
    }
}
