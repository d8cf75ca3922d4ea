// Stands in for the ByteDance APM SDK's parameter event (the APM SDK is not served): the dispatcher drops it, so
// nothing of it is kept.
package com.umeng.apm.monitor;

import org.json.JSONObject;

public final class ParamEvent {
    public ParamEvent(String name, int type, JSONObject params, JSONObject metrics, JSONObject category, JSONObject extras) {
    }
}
