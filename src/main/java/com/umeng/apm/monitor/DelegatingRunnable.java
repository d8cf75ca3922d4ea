/*
 * Runnable that calls ReportScheduler.execute() when run.
 */
package com.umeng.apm.monitor;

public final class DelegatingRunnable implements Runnable {
    @Override
    public void run() {
        ReportScheduler.execute();
    }
}
