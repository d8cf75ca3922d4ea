package com.zenroto.sdk.support;

/** Registers lifecycle listeners with the ActivityWatcher. */
public final class ActivityLifecycleRegistry {
    private static final ActivityLifecycleRegistry INSTANCE = new ActivityLifecycleRegistry();

    public static ActivityLifecycleRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ActivityLifecycleListener l) {
        ActivityWatcher.getInstance().addListener(l);
    }

    public void unregister(ActivityLifecycleListener l) {
        ActivityWatcher.getInstance().removeListener(l);
    }
}
