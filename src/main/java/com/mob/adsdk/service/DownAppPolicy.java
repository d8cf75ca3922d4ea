package com.mob.adsdk.service;

/** Whether a download ad asks before it downloads. */
public enum DownAppPolicy {
    Default(0), NOConfirm(1), Confirm(2);

    private final int value;

    DownAppPolicy(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
