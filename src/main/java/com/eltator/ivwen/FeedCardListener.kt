package com.eltator.ivwen

import android.app.Application
import okhttp3.Interceptor

/**
 * The build flavor's hook into the REST client: MyApplication asks it for the interceptors that
 * the flavor adds after the client's own (signing, proxy, logging, timeouts). The production
 * flavor adds none.
 */
class FeedCardListener {
    companion object {
        @JvmStatic
        fun addInterceptors(application: Application, interceptors: MutableList<Interceptor>) {
        }
    }
}
