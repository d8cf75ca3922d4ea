package com.umeng.apm.monitor;

/** EventBus message: a work was moved into another container (column), by the container's id. */
public class WorkContainerMovedMessage {
    private final int containerId;

    public WorkContainerMovedMessage(int containerId) {
        this.containerId = containerId;
    }

    public int a() {
        return containerId;
    }
}
