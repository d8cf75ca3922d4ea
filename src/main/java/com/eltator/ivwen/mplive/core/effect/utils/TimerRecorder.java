/*
 * Measures elapsed time per string tag with System.nanoTime. start stores a begin time for the
 * tag. stop takes the difference, appends it to that tag's list and passes it to onRoundTime. When
 * a tag's list reaches roundSize samples, their mean goes to onAverageTime and the list is
 * cleared, so each average covers its own batch.
 */
package com.eltator.ivwen.mplive.core.effect.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class TimerRecorder {
    private HashMap<String, List<Long>> records = new HashMap<>();
    private HashMap<String, Long> temps = new HashMap<>();
    private boolean enabled = true;
    private int roundSize;
    private boolean logEach;
    private boolean logAverage;

    public TimerRecorder() {
        // Defaults: batches of 2000 samples with both callbacks on.
        this(2000, true, true);
    }

    public TimerRecorder(int roundSize, boolean logEach, boolean logAverage) {
        this.roundSize = roundSize;
        this.logEach = logEach;
        this.logAverage = logAverage;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void start(String tag) {
        if (!enabled) return;
        long startTime = System.nanoTime();
        temps.put(tag, startTime);
    }

    public void stop(String tag) {
        if (!enabled) return;
        Long temp = temps.get(tag);
        // The begin time is not removed after stop, so a second stop without a new start measures
        // from the same begin.
        if (temp == null) {
            Log.i("TimerRecord", String.format("call record() with tag %s first", tag));
            return;
        }

        long time = System.nanoTime();
        time = time - temp;
        List<Long> records = this.records.get(tag);
        if (records == null) {
            records = new ArrayList<>(roundSize);
            this.records.put(tag, records);
        }
        records.add(time);
        if (logEach) {
            onRoundTime(tag, time);
        }

        // With roundSize 3 and samples of 10, 20 and 30 ns, the third stop reports 20.0.
        if (records.size() == roundSize) {
            if (logAverage) {
                double sum = 0;
                for (long record : records) {
                    sum += record;
                }

                sum /= roundSize;
                onAverageTime(tag, sum, roundSize);
            }
            // Runs even when logAverage is false, so samples never carry into the next batch.
            records.clear();
        }
    }

    protected abstract void onRoundTime(String tag, long time);

    protected abstract void onAverageTime(String tag, double averageTime, int roundSize);
}
