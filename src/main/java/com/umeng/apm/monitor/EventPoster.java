/*
 * Posts events to the process-wide default EventBus, with one overload per event type and a flag
 * that picks a normal or a sticky post. A normal post reaches only the subscribers registered at
 * that moment. A sticky post is also kept as the latest event of its class, so sticky subscribers
 * that register later still receive it.
 */
package com.umeng.apm.monitor;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {
    public static void postEvent(BroadcastEvent event, boolean sticky) {
        if (!sticky) {
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().postSticky(event);
        }
    }

    public static void postEvent(ArticleCoverEditMessage event, boolean sticky) {
        if (!sticky) {
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().postSticky(event);
        }
    }

    public static void postEvent(LoginEvent event, boolean sticky) {
        if (!sticky) {
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * Takes the raw CodedEvent type, so a payload of any type is accepted; as with every overload
     * here, the choice is made by the argument's static type at compile time.
     */
    public static void postEvent(CodedEvent event, boolean sticky) {
        if (!sticky) {
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().postSticky(event);
        }
    }

    public static void postEvent(SaveNewDBMessage event, boolean sticky) {
        if (!sticky) {
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().postSticky(event);
        }
    }

    public static void postEvent(NotifyEvent event, boolean sticky) {
        if (!sticky) {
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().postSticky(event);
        }
    }

    public static void postEvent(UpdateEvent event, boolean sticky) {
        if (!sticky) {
            EventBus.getDefault().post(event);
        } else {
            EventBus.getDefault().postSticky(event);
        }
    }
}
