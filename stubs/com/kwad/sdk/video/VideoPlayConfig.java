// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk.video;

public class VideoPlayConfig {
    public static class Builder {
        public Builder showLandscape(boolean b) { return this; }
        public Builder showScene(String scene) { return this; }
        public Builder skipThirtySecond(boolean b) { return this; }
        public VideoPlayConfig build() { return new VideoPlayConfig(); }
    }
}
