// Stands in for the ByteDance APM SDK's event dispatcher (the APM SDK is not served): it takes the monitors' events
// and drops them, as no APM server is reported to.
package com.umeng.apm.monitor;

public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Object event) {
    }
}
