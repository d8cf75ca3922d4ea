// Stands in for the ByteDance APM SDK's report scheduler (the APM SDK is not served): there is nothing to report to.
package com.umeng.apm.monitor;

public final class ReportScheduler {
    public static void execute() {
    }
}
