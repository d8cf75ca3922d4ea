/*
 * Measures elapsed whole seconds between markStart and report, then records a client_duration
 * event through EventTracker and StatisticsUploader, with class_name, begin_time and end_time
 * added to the given data.
 */
package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.statistics.StatisticsUploader;

/**
 * 程序运行时间计算
 */
public class DurationTimer {
    private long startTime;
    private long endTime;
    private String className;

    public DurationTimer(String className) {
        this.className = className;
    }

    public void markStart() {
        startTime = System.currentTimeMillis() / 1000;
    }

    public void report(JSONObject extData) {
        endTime = System.currentTimeMillis() / 1000;
        // A startTime of 0 means markStart was never called or the timer was already reported.
        if (startTime <= 0 || endTime <= 0) {
            return;
        }

        // Seconds are truncated, so start 100 and end 100 gives 0 and the report is dropped.
        if (endTime - startTime <= 0) {
            return;
        }

        if (extData == null) {
            extData = new JSONObject();
        }
        extData.put("class_name", className);
        extData.put("begin_time", startTime);
        extData.put("end_time", endTime);
        EventTracker.getInstance().saveEvent("client_duration", extData);
        StatisticsUploader.INSTANCE.reportEvent(System.currentTimeMillis(), "client_duration", "", 6, extData.toJSONString());

        // The reset makes a second report without a new markStart fail the startTime check.
        startTime = 0;
        endTime = 0;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
