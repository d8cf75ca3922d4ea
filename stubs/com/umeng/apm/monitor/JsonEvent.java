// Stands in for the ByteDance APM SDK's JSON event (the APM SDK is not served): the dispatcher drops it, so nothing
// of it is kept.
package com.umeng.apm.monitor;

import org.json.JSONObject;

public final class JsonEvent {
    public JsonEvent(String name, JSONObject payload) {
    }
}
