package com.eltator.ivwen.mpcommon.bean.eventbus;

/** Switch the "me" page to the tab at pos and show the work (maskId, worksType) there. */
public class ChangeMineColumn {
    public int pos;
    public String maskId;
    public int worksType;

    public ChangeMineColumn(int pos, String maskId, int worksType) {
        this.pos = pos;
        this.maskId = maskId;
        this.worksType = worksType;
    }
}
