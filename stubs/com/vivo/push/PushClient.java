// Stand-in for vivo push (closed SDK): not supported on this device.
package com.vivo.push;

import android.content.Context;

public final class PushClient {
    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
    }
}
