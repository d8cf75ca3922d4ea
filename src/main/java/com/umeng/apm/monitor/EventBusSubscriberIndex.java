package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.HotItemsWebViewActivity;
import com.eltator.ivwen.mpcommon.WebActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Fixed table, filled once when the class loads, mapping each subscriber class to its handler
 * methods. Each method name must match a method on that class that accepts the listed event type.
 */
public class EventBusSubscriberIndex implements SubscriberIndex {
    private static final Map<Class<?>, SubscriberDescriptor> subscriberInfoMap = new HashMap<>();

    static {
        putSubscriberInfo(new BasicSubscriberDescriptor(HotItemsWebViewActivity.class, true, new SubscriberMethodDescriptor[]{
            new SubscriberMethodDescriptor("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodDescriptor("commentAdded", com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodDescriptor("commentRemoved", com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage.class, ThreadMode.MAIN),
            new SubscriberMethodDescriptor("commentPraised", com.eltator.ivwen.mpcommon.bean.eventbus.CommentPraiseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodDescriptor("onCommentStickyTopChanged", com.eltator.ivwen.mpcommon.bean.eventbus.CommentStickyTopChanged.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new BasicSubscriberDescriptor(WebActivity.class, true, new SubscriberMethodDescriptor[]{
            new SubscriberMethodDescriptor("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putSubscriberInfo(SubscriberDescriptor info) {
        // Registering the same class again replaces its earlier entry.
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberDescriptor getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup uses the exact class, so a subclass without its own entry gets null.
        SubscriberDescriptor info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
