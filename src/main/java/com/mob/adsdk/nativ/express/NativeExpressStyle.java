package com.mob.adsdk.nativ.express;

/**
 * Look of a Mob express ad set by the app. Colors are hex strings without '#'; sizes are sp,
 * paddings, margins and radii dp. null and -1 leave the template's own value.
 */
public class NativeExpressStyle {
    public String bgColor;
    public String titleColor;
    public int titleSize = -1;
    public int titleLeftPadding = -1;
    public int titleTopPadding = -1;
    public int titleRightPadding = -1;
    public int titleBottomPadding = -1;
    public String descColor;
    public int descSize = -1;
    public boolean descSingle;
    public int descLeftPadding = -1;
    public int descTopPadding = -1;
    public int descRightPadding = -1;
    public int descBottomPadding = -1;
    public int imgWidth = -1;
    public int imgHeight = -1;
    public int imgMargin = -1;
    public int imgLeftMargin = -1;
    public int imgTopMargin = -1;
    public int imgRightMargin = -1;
    public int imgBottomMargin = -1;
    public int imgTopLeftRadius;
    public int imgTopRightRadius;
    public int imgBottomLeftRadius;
    public int imgBottomRightRadius;
    public int logoWidth = -1;
    public int logoHeight = -1;
    public boolean hideClose;
}
