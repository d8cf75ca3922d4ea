// Stands in for the ByteDance APM SDK's battery info (the APM SDK is not served): no battery capacity is known.
package com.umeng.apm.monitor;

public final class BatteryInfo {
    public static double getTotalCapacity() {
        return 0;
    }
}
