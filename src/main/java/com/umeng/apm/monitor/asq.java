package com.umeng.apm.monitor;

/** EventBus message: the topic home should show the tab at this index. */
public class asq {
    private final int index;

    public asq(int index) {
        this.index = index;
    }

    public int a() {
        return index;
    }
}
