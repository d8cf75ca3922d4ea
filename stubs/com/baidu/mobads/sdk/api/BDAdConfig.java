// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    public void init() {}

    public static class Builder {
        public Builder setAppsid(String appSid) { return this; }
        public BDAdConfig build(Context context) { return new BDAdConfig(); }
    }
}
