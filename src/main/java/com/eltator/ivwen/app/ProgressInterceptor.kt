/*
 * Network interceptor that forwards each request unchanged and rebuilds the response so its body
 * is a ProgressResponseBody wrapping the original body.
 */
package com.eltator.ivwen.app

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ProgressInterceptor internal constructor() : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder()
                .body(ProgressResponseBody(response))
                .build()
    }
}
