/*
 * Mutable static timing and batch limits. Each interval is 2 × 60 × 1000 = 120000 ms, or two
 * minutes, and each maximum delay is 240000 ms, or four minutes.
 */
package com.umeng.apm.monitor;

public class TimeoutConfig {

    public static long pollIntervalMs = 2 * 60 * 1000;
    public static long pollRetryLimit = 5;
    public static long pollMaxDelayMs = 4 * 60 * 1000;

    public static int batchCount = 5;
    public static int batchSizeLimit = 10;

    public static long uploadIntervalMs = 2 * 60 * 1000;
    public static int uploadRetryLimit = 5;
    public static long uploadMaxDelayMs = 4 * 60 * 1000;

}
