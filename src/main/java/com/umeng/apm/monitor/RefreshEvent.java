package com.umeng.apm.monitor;

/** EventBus message: a list of the topic pages starts refreshing (its type and tab position). */
public class RefreshEvent {
    private final int type;
    private final int position;

    public RefreshEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
