package com.umeng.apm.monitor;

import android.util.Log;

/**
 * Decides which levels pass, using the android.util.Log priority numbers.
 */
public class LogConfig {
    private int level;

    public LogConfig() {
        level = Log.ERROR;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 如果日志的等级不低于配置的等级就允许输出日志
     *
     * @param mSeverity 日志的安全等级
     * @return boolean
     */
    protected boolean isLoggable(final int mSeverity) {
        // For example, level WARN (5) lets WARN (5) and ERROR (6) through but not INFO (4).
        return level <= mSeverity;
    }
}
