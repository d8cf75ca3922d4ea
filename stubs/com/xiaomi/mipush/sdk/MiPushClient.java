// Stand-in for Xiaomi push (closed SDK): nothing registers.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
