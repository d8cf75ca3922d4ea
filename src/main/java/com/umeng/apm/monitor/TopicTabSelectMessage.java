package com.umeng.apm.monitor;

/** EventBus message: the topic home should show the tab at this index. */
public class TopicTabSelectMessage {
    private final int index;

    public TopicTabSelectMessage(int index) {
        this.index = index;
    }

    public int a() {
        return index;
    }
}
