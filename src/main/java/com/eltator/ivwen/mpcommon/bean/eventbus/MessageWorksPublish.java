package com.eltator.ivwen.mpcommon.bean.eventbus;

/** A work was published: lists that show the author's works reload. */
public class MessageWorksPublish {
    public int worksType;
    public String maskId;

    public MessageWorksPublish() {
    }

    public MessageWorksPublish(int worksType, String maskId) {
        this.worksType = worksType;
        this.maskId = maskId;
    }
}
