/*
 * Runnable that dispatches one JsonEvent with the stored name and payload when run.
 */
package com.umeng.apm.monitor;

import org.json.JSONObject;

public final class JsonDispatchTask implements Runnable {
    public final String eventName;
    public final JSONObject payload;

    public JsonDispatchTask(String eventName, JSONObject payload) {
        this.eventName = eventName;
        this.payload = payload;
    }

    @Override
    public void run() {
        EventDispatcher.getInstance().dispatch(new JsonEvent(eventName, payload));
    }
}
