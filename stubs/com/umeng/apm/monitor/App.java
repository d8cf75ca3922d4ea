// Stands in for the ByteDance APM SDK's app settings (the APM SDK is not served): the SDK is not set up, so no app
// id is known.
package com.umeng.apm.monitor;

public final class App {
    public static String appId;
}
