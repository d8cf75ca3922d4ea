// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayMuted(boolean b) { return this; }
        public Builder setAutoPlayPolicy(int policy) { return this; }
        public Builder setDetailPageMuted(boolean b) { return this; }
        public Builder setEnableDetailPage(boolean b) { return this; }
        public Builder setEnableUserControl(boolean b) { return this; }
        public Builder setNeedCoverImage(boolean b) { return this; }
        public Builder setNeedProgressBar(boolean b) { return this; }
        public VideoOption build() { return new VideoOption(); }
    }
}
