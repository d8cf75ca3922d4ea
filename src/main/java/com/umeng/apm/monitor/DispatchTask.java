/*
 * Runnable that dispatches one ParamEvent built from its final fields when run.
 */
package com.umeng.apm.monitor;

import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    public final String eventName;
    public final JSONObject params;
    public final int eventType;
    public final JSONObject extras;

    public DispatchTask(String eventName, int eventType, JSONObject params, JSONObject extras) {
        this.eventName = eventName;
        this.eventType = eventType;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public void run() {
        // The two middle arguments of ParamEvent are always null here.
        EventDispatcher.getInstance().dispatch(new ParamEvent(eventName, eventType, params, null, null, extras));
    }
}
