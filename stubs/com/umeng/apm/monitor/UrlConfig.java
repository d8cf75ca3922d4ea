// Stands in for the ByteDance APM SDK's report addresses (the APM SDK is not served): no APM server is reported
// to, so the prefix is empty.
package com.umeng.apm.monitor;

public final class UrlConfig {
    public static String urlPrefix = "";
}
