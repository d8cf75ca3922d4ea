// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobad.feeds;

public class RequestParameters {
    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) { return this; }
        public Builder setWidth(int width) { return this; }
        public Builder setHeight(int height) { return this; }
        public RequestParameters build() { return new RequestParameters(); }
    }
}
