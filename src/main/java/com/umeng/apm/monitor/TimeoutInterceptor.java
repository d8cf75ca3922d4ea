/*
 * Lets a single request override the client's connect, read and write timeouts through three
 * custom headers holding millisecond values. Each value starts from the chain's current setting
 * and is replaced when its header is present. If the header cannot be parsed, the value falls back
 * to 15 seconds. The adjusted chain then proceeds with the unchanged request, headers included.
 */
package com.umeng.apm.monitor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

public class TimeoutInterceptor extends BaseInterceptor {

    private final String CONNECT_TIMEOUT_KEY = "CONNECT_TIMEOUT";

    private final String READ_TIMEOUT_KEY = "READ_TIMEOUT";

    private final String WRITE_TIMEOUT_KEY = "WRITE_TIMEOUT";

    @Override
    public Response intercept(Interceptor.Chain chain, Invocation invocation) throws IOException {

        Request request = chain.request();
        // The defaults come from the chain, so a request without these headers keeps the client's
        // configured timeouts.
        int connectTimeoutMills = chain.connectTimeoutMillis();
        int readTimeoutMills = chain.readTimeoutMillis();
        int writeTimeoutMills = chain.writeTimeoutMillis();

        try {
            String connectTimeout = request.header(CONNECT_TIMEOUT_KEY);
            if (!TextUtils.isEmpty(connectTimeout)) {
                // For example, CONNECT_TIMEOUT: 30000 gives a 30-second connect timeout. A value
                // like 30s throws NumberFormatException, and the catch then uses 15000 rather than
                // the client default.
                connectTimeoutMills = Integer.valueOf(connectTimeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            connectTimeoutMills = 15 * 1000;
        }

        try {
            String readTimeOut = request.header(READ_TIMEOUT_KEY);
            if (!TextUtils.isEmpty(readTimeOut)) {
                readTimeoutMills = Integer.valueOf(readTimeOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
            readTimeoutMills = 15 * 1000;
        }
        try {
            String writeTimeOut = request.header(WRITE_TIMEOUT_KEY);
            if (!TextUtils.isEmpty(writeTimeOut)) {
                writeTimeoutMills = Integer.valueOf(writeTimeOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeTimeoutMills = 15 * 1000;
        }

        return chain.withConnectTimeout(connectTimeoutMills, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeoutMills, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeoutMills, TimeUnit.MILLISECONDS)
                .proceed(request);
    }

}
