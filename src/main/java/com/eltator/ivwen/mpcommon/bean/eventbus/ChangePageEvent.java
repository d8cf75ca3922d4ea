package com.eltator.ivwen.mpcommon.bean.eventbus;

/** Show the work (maskId, worksType) on the author page. */
public class ChangePageEvent {
    public String maskId;
    public int worksType;

    public ChangePageEvent(String maskId, int worksType) {
        this.maskId = maskId;
        this.worksType = worksType;
    }
}
