package com.eltator.ivwen.mpcommon.bean.other;

/** A title row with a subtitle in a list. */
public class SectionHeader {
    public String title;
    public String subTitle;

    public SectionHeader(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }
}
