package com.umeng.apm.monitor;

/** EventBus message: switch the topic home to the tab at this position (1: discover more topics). */
public class SwitchTabEvent {
    private final int position;

    public SwitchTabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
