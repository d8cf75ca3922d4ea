// Stands in for the ByteDance APM SDK's monitor base (the APM SDK is not served): the switches a monitor reads
// before it reports; the SDK that would turn it on is not running here.
package com.umeng.apm.monitor;

public abstract class BaseMonitor {
    public boolean enabled;
    public boolean background;
    public boolean reportInBackground;

    public abstract void reportBatteryStatus();
}
