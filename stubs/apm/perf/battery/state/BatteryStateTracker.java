// Stands in for the ByteDance APM SDK's battery state tracker (the APM SDK is not served): no battery state is
// read; the snapshot keeps its zeros.
package apm.perf.battery.state;

public final class BatteryStateTracker {
    private static final BatteryStateTracker INSTANCE = new BatteryStateTracker();
    public static final Snapshot snapshot = new Snapshot();

    public static BatteryStateTracker getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public static final class Snapshot {
        public final Status status = new Status();
    }

    public static final class Status {
        public float temperature;
        public int capacityPercent;
    }
}
