package com.umeng.apm.monitor

import com.eltator.ivwen.app.AppAuthPassport
import com.eltator.ivwen.mpenv.app.AppEnvironment
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.fastjson.FastJsonConverterFactory

/**
 * A bare API client for tests and tools: the same base URL as [RestfulApi], but no interceptors
 * (no signing, proxy or logging) and no thread switching of the calls.
 */
class TestApiClient : MPApi {

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("${AppEnvironment.getInstance().appEnv().apiBaseUrl}${AppAuthPassport.APP_ID}/")
            .client(OkHttpClient())
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    override fun <T> createService(service: Class<T>): T = retrofit.create(service)
}
