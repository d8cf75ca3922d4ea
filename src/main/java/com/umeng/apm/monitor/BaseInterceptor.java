package com.umeng.apm.monitor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * An OkHttp interceptor that also gets the Retrofit call behind the request (its service method and
 * arguments), or null for a request that Retrofit did not make.
 */
public abstract class BaseInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        return intercept(chain, chain.request().tag(Invocation.class));
    }

    public abstract Response intercept(Interceptor.Chain chain, Invocation invocation) throws IOException;
}
