// Stand-in for Tencent TPNS (closed SDK): registration never completes, so no token arrives.
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushManager {
    public static void registerPush(Context context, XGIOperateCallback callback) {
    }

    public static void bindAccount(Context context, String account) {
    }

    public static void delAccount(Context context, String account) {
    }
}
