package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The red dot of a followed collection was seen. */
public class CollectionFocusOnRedNotice {
    public int collectionId;

    public CollectionFocusOnRedNotice(int collectionId) {
        this.collectionId = collectionId;
    }
}
