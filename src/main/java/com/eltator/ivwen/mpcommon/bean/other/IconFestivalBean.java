package com.eltator.ivwen.mpcommon.bean.other;

/** The festival look of the bottom bar's create button: its style (0 normal) and the tip shown above it. */
public class IconFestivalBean {
    public int tabbar_style;
    public String tabbar_tips;
}
