// Stands in for the ByteDance APM SDK's log formatter (the APM SDK is not served): joins the parts with spaces.
package com.umeng.apm.monitor;

public final class LogFormatter {
    public static String format(String[] parts) {
        return String.join(" ", parts);
    }
}
