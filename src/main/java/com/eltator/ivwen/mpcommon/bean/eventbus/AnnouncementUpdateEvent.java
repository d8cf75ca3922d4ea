package com.eltator.ivwen.mpcommon.bean.eventbus;

import android.os.Bundle;

/** A collection's announcement changed (announcement_name, announcement_url, collection_id in the bundle). */
public class AnnouncementUpdateEvent {
    public Bundle bundle;

    public AnnouncementUpdateEvent(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }
}
