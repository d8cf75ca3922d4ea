package com.eltator.ivwen.mpcommon.bean.eventbus;

/** A work was published (true) from a flow that was opened for it. */
public class PublishStateEvent {
    private final boolean publish;

    public PublishStateEvent(boolean publish) {
        this.publish = publish;
    }

    public boolean isPublish() {
        return publish;
    }
}
