// Stands in for the ByteDance APM SDK's JSON event (the APM SDK is not served): holds what it is given.
package com.umeng.apm.monitor;

import org.json.JSONObject;

public final class JsonEvent {
    public final String name;
    public final JSONObject payload;

    public JsonEvent(String name, JSONObject payload) {
        this.name = name;
        this.payload = payload;
    }
}
