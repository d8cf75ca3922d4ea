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
    private int mEventType = 0;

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
        return Article;
    }

    public static WorksType valueOf(int value, int eventType) {
        for (WorksType obj : WorksType.values()) {
            if (obj.value() == value) {
                obj.mEventType = eventType;
                return obj;
            }
        }
        return Article;
    }

    public String nameInHans() {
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
                if (mEventType == 2) {
                    return "用户关注动态";
                } else if (mEventType == 1) {
                    return "关注话题动态";
                }
                return "注册动态";
        }
        return "";
    }
}
