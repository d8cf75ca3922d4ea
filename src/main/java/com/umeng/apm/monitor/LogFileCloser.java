package com.umeng.apm.monitor;

/**
 * Log files: b() writes out what is buffered and closes them, before the process is killed.
 */
public final class LogFileCloser {

    private LogFileCloser() {
    }

    public static void b() {
        XlogManager.Companion.flush();
        XlogManager.Companion.close();
    }
}
