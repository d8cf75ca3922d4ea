package com.umeng.apm.monitor;

/**
 * Holds the scheduler hook through which HandlerScheduler passes each action before posting it.
 */
public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final SchedulerHook service = new SchedulerHook();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public SchedulerHook getService() {
        return service;
    }

    /** The default hook hands each action on unchanged. */
    public static class SchedulerHook {
        public Action onSchedule(Action action) {
            return action;
        }
    }
}
