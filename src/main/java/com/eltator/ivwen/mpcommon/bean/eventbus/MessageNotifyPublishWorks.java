package com.eltator.ivwen.mpcommon.bean.eventbus;

/** A work finished publishing. */
public class MessageNotifyPublishWorks {
    public long worksId;
    public String worksMaskId;
    public int worksType;

    public MessageNotifyPublishWorks(long worksId, String worksMaskId, int worksType) {
        this.worksId = worksId;
        this.worksMaskId = worksMaskId;
        this.worksType = worksType;
    }
}
