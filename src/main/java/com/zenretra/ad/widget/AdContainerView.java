package com.zenretra.ad.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** The splash container: knows the ad's size and network, and whether a click counts. */
public class AdContainerView extends FrameLayout {
    /** The ad was won by bidding; click reports carry it. */
    public boolean bidFlag;
    /** Cleared after the first click so that one click is reported once. */
    public boolean clickEnabled = true;
    private boolean gs;
    private int adWidth;
    private int adHeight;
    private String dspType;

    public AdContainerView(Context context) {
        super(context);
    }

    public void setGS(boolean gs) {
        this.gs = gs;
    }

    public void setAdInfo(int width, int height, String dspType) {
        this.adWidth = width;
        this.adHeight = height;
        this.dspType = dspType;
    }
}
