package com.mob.adsdk.bridge;

/** Counts feed ad reports so that no more than the limit go out per process. */
public final class FeedCardListener {
    private static final int LIMIT = 5;
    private static int reportCount;

    public static synchronized int getReportCount() { return reportCount; }

    public static int getReportLimit() { return LIMIT; }

    public static synchronized void increaseReportCount() { reportCount++; }
}
