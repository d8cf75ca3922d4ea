package com.umeng.apm.monitor;

import org.greenrobot.eventbus.EventBus;

/** Posts an event on the default EventBus, as a sticky event when asked (like EventPoster). */
public final class EventBusPoster {
    private EventBusPoster() {
    }

    public static void a(Object event, boolean sticky) {
        if (sticky) {
            EventBus.getDefault().postSticky(event);
        } else {
            EventBus.getDefault().post(event);
        }
    }
}
