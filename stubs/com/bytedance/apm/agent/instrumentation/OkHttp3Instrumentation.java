// Stand-in for ByteDance APM's OkHttp instrumentation (closed SDK): builds the client as given,
// without the network monitoring the SDK adds.
package com.bytedance.apm.agent.instrumentation;

import okhttp3.OkHttpClient;

public final class OkHttp3Instrumentation {
    private OkHttp3Instrumentation() {
    }

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
