package com.umeng.apm.monitor;

/**
 * The growth event tracker as the feature code names it; the same single instance as
 * {@link EventTracker#getInstance()} and {@link GrowthEventTracker#a()}.
 */
public class GrowThService extends GrowthEventTracker {

    GrowThService() {
    }

    public static GrowThService getInstance() {
        return (GrowThService) EventTracker.getInstance();
    }
}
