/*
 * Gives EventBus a prebuilt table of subscriber methods, so those classes need not be scanned by
 * reflection. The static block builds the table once, at class initialization. Each subscriber
 * class is named by string, and each handler by method name, event type and delivery thread.
 * Entries whose class cannot be loaded are dropped, and EventBus then asks getSubscriberInfo about
 * each class as it registers.
 */
package com.umeng.apm.monitor;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Written only inside the static block, which the JVM runs once under class-initialization
     * locking, and only read after that.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {
        // The true flag makes EventBus go on to the superclass as well. Every handler here runs on
        // the Android main thread, and each named method must exist with that event parameter or
        // registration fails.
        putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity"), true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("commentAdded", com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("commentRemoved", com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("commentPraised", com.eltator.ivwen.mpcommon.bean.eventbus.CommentPraiseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentStickyTopChanged", com.eltator.ivwen.mpcommon.bean.eventbus.CommentStickyTopChanged.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(subscriberClass("com.eltator.ivwen.mpcommon.WebActivity"), true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

    }

    // The web containers are named by class name: an entry whose class is not in the build is left out.
    private static Class<?> subscriberClass(String name) {
        try {
            // Passing false loads the class without running its static initializers.
            return Class.forName(name, false, EventBusSubscriberIndex.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void putSubscriberInfo(SubscriberInfo info) {
        // A class lookup that came back null is skipped, so the map never gets a null key.
        if (info.getSubscriberClass() == null) return;
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for a class not in the table, and EventBus then finds that class's handlers
        // by reflection.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
