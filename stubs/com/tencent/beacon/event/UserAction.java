// Stand-in for Tencent Beacon analytics (closed SDK): nothing is collected or sent.
package com.tencent.beacon.event;

import android.content.Context;

public final class UserAction {
    public static void setLogAble(boolean logAble, boolean detail) {
    }

    public static boolean initUserAction(Context context, boolean isUploadProcess) {
        return false;
    }
}
