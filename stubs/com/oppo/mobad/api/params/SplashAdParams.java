// Stand-in for OPPO Mobad SDK (com.oppo.mobad.api): only the members the app calls. Loads nothing.
package com.oppo.mobad.api.params;

public class SplashAdParams {
    public static class Builder {
        public Builder setFetchTimeout(long timeout) { return this; }
        public Builder setShowPreLoadPage(boolean b) { return this; }
        public SplashAdParams build() { return new SplashAdParams(); }
    }
}
