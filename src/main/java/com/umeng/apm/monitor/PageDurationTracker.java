package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

/**
 * Page duration under its short name: a() marks the start, a(extData) reports the time since
 * then as a "client_duration" event (see {@link DurationTimer}).
 */
public class PageDurationTracker extends DurationTimer {

    public PageDurationTracker(String className) {
        super(className);
    }

    public void a() {
        markStart();
    }

    public void a(JSONObject extData) {
        report(extData);
    }
}
