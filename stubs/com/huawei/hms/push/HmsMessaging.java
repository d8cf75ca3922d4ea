// Stand-in for Huawei HMS push messaging (closed SDK): keeps the auto-init flag.
package com.huawei.hms.push;

import android.content.Context;

public final class HmsMessaging {
    private boolean autoInitEnabled;

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
