// Stands in for the ByteDance APM SDK's extended event (the APM SDK is not served): the dispatcher drops it, so
// nothing of it is kept.
package com.umeng.apm.monitor;

import org.json.JSONObject;

public final class ExtendedEvent {
    public ExtendedEvent(String type, String service, String label, boolean sample, JSONObject log, JSONObject category, JSONObject extras) {
    }
}
