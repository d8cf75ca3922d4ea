package com.mob.adsdk.nativ.express;

/** Inner padding of an express ad, in dp; one value for all four sides. */
public class ExpressAdPadding {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public ExpressAdPadding(int padding) {
        this.left = padding;
        this.top = padding;
        this.right = padding;
        this.bottom = padding;
    }
}
