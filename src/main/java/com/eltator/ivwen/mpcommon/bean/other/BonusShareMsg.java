package com.eltator.ivwen.mpcommon.bean.other;

/** The bonus-share tip configured for the bottom bar. */
public class BonusShareMsg {
    public String title;
    public String desc;
    public String url;
}
