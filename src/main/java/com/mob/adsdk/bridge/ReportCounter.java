package com.mob.adsdk.bridge;

/** Counts info reports so that no more than the limit go out per process. */
public final class ReportCounter {
    private static final int LIMIT = 5;
    private static int count;

    public static synchronized int getCount() { return count; }

    public static int getLimit() { return LIMIT; }

    public static synchronized void increment() { count++; }
}
