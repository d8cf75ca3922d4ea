package com.eltator.ivwen.mpcommon.bean.eventbus;

/** Switch a collection page to the tab at index. */
public class MessageCollectionTabChange {
    public int index;

    public MessageCollectionTabChange(int index) {
        this.index = index;
    }
}
