/*
 * Content types with non-contiguous integer codes (1, 6, 10, 15, 20, 25, 50), reverse lookups that
 * fall back to Article, and Chinese display labels. Only RegisterEvent's label depends on an event
 * type.
 */
package com.eltator.ivwen.foundation.enums;

public enum WorksType {
    Article(1),
    Video(6),
    Album(10),
    ShortContent(15),
    DynamicContent(20),
    RegisterEvent(25),
    News(50);

    private final int mValue;

    WorksType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    public static WorksType valueOf(int value) {
        for (WorksType obj : WorksType.values()) {
            if (obj.value() == value) {
                return obj;
            }
        }
        // Any code outside the listed ones, such as 2, yields Article.
        return Article;
    }

    /** The constants are shared, so the event type is not kept on them: nameInHans(eventType) takes it. */
    public static WorksType valueOf(int value, int eventType) {
        // The lookup is the same as in valueOf(int); eventType does not change which constant is
        // returned.
        for (WorksType obj : WorksType.values()) {
            if (obj.value() == value) {
                return obj;
            }
        }
        return Article;
    }

    public String nameInHans() {
        // Passing 0 selects the plain registration label for RegisterEvent.
        return nameInHans(0);
    }

    public String nameInHans(int eventType) {
        switch (this) {
            case Article:
                return "文章";
            case Video:
                return "短视频";
            case Album:
                return "影集";
            case ShortContent:
                return "说说";
            case DynamicContent:
                return "转发动态";
            case News:
                return "头条内容";
            case RegisterEvent:
                // eventType 2 and eventType 1 pick the two follow-related labels; any other value,
                // including 0, falls through to the registration label.
                if (eventType == 2) {
                    return "用户关注动态";
                } else if (eventType == 1) {
                    return "关注话题动态";
                }
                return "注册动态";
        }
        // Java requires this return because the switch has no default branch.
        return "";
    }
}
