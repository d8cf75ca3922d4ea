/*
 * Timer recorder that discards single round times and writes each batch average to Android's log.
 */
package com.eltator.ivwen.mplive.core.effect.utils;

import android.util.Log;

public class LogTimerRecorder extends TimerRecorder {
    @Override
    protected void onRoundTime(String tag, long time) {
    }

    @Override
    protected void onAverageTime(String tag, double averageTime, int roundSize) {
        // The average arrives in nanoseconds, and multiplying by 1e-6 gives milliseconds, so
        // 2,500,000 prints as 2.5.
        Log.i("TimerRecord", String.format("%s average time is %f ms in %d round", tag, averageTime * 1e-6, roundSize));
    }
}
