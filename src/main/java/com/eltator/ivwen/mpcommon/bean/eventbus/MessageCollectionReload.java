package com.eltator.ivwen.mpcommon.bean.eventbus;

import android.os.Bundle;

/** A collection changed (collection_id, announcement_name ... in the bundle): its pages reload. */
public class MessageCollectionReload {
    public Bundle bundle;

    public MessageCollectionReload(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }
}
