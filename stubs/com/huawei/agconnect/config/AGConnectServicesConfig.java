// Stand-in for Huawei AGConnect settings (closed SDK): no agconnect-services.json, so no value.
package com.huawei.agconnect.config;

import android.content.Context;

public final class AGConnectServicesConfig {
    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
