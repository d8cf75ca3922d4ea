// Stands in for the ByteDance APM SDK's parameter event (the APM SDK is not served): holds what it is given.
package com.umeng.apm.monitor;

import org.json.JSONObject;

public final class ParamEvent {
    public final String name;
    public final int type;
    public final JSONObject params;
    public final JSONObject extras;

    public ParamEvent(String name, int type, JSONObject params, JSONObject metrics, JSONObject category, JSONObject extras) {
        this.name = name;
        this.type = type;
        this.params = params;
        this.extras = extras;
    }
}
