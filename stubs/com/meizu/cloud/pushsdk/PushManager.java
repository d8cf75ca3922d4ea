// Stand-in for Meizu push (closed SDK): nothing registers.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public final class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }
}
