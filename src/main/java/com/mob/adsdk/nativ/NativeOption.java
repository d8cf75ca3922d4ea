package com.mob.adsdk.nativ;

/** Video options for native ads; the defaults are the networks' defaults. */
public class NativeOption {
    private int autoPlayPolicy;
    private boolean autoPlayMuted = true;
    private boolean detailPageMuted;
    private boolean enableDetailPage = true;
    private boolean enableUserControl;
    private boolean needCoverImage = true;
    private boolean needProgressBar = true;

    public int getAutoPlayPolicy() { return autoPlayPolicy; }

    public boolean isAutoPlayMuted() { return autoPlayMuted; }

    public boolean isDetailPageMuted() { return detailPageMuted; }

    public boolean isEnableDetailPage() { return enableDetailPage; }

    public boolean isEnableUserControl() { return enableUserControl; }

    public boolean isNeedCoverImage() { return needCoverImage; }

    public boolean isNeedProgressBar() { return needProgressBar; }
}
