/*
 * Holds a name and a timestamp set by the constructor, plus duration, min, max, sum and count
 * fields that start at zero.
 */
package com.umeng.apm.monitor;

public class TimedRecord {
    public String name;
    public long timestamp;
    public long totalDuration;
    public long minValue;
    public long maxValue;
    public long sumValue;
    public long count;

    public TimedRecord(String _name, long _timestamp) {
        name = _name;
        timestamp = _timestamp;
    }
}
