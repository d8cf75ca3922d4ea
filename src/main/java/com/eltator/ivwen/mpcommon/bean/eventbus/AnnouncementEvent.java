package com.eltator.ivwen.mpcommon.bean.eventbus;

import android.os.Bundle;

/** An announcement was picked for a collection (its values in the bundle). */
public class AnnouncementEvent {
    private final Bundle bundle;

    public AnnouncementEvent(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }
}
