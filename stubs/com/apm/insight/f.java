// Stand-in for APM Insight's crash monitor (closed SDK, obfuscated name). a(context, aid,
// version, deviceId) starts it and gives its settings, which keep the crash-data callback,
// channel and user id; no crash is reported anywhere.
package com.apm.insight;

import android.content.Context;

public final class f {
    private a_2 crashData;
    private String channel;
    private String userId;

    private f() {
    }

    public static f a(Context context, String aid, String version, String deviceId) {
        return new f();
    }

    /** Sets the callback that adds fields to crash reports. */
    public f a(a_2 crashData) {
        this.crashData = crashData;
        return this;
    }

    /** Turns on the default native-crash handling; nothing to do here. */
    public f a() {
        return this;
    }

    public f a(String channel) {
        this.channel = channel;
        return this;
    }

    public f c(String userId) {
        this.userId = userId;
        return this;
    }
}
