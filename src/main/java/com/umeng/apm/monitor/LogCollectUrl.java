/*
 * Joins UrlConfig.urlPrefix, the given scope and a fixed collect path into a local string. The
 * class initializer reads App.appId.
 */
package com.umeng.apm.monitor;

public class LogCollectUrl {

    static {
        String appId = App.appId;
    }

    public static void buildLogCollectUrl(String appScope) {
        String url = UrlConfig.urlPrefix + appScope + "/monitor/collect/c/logcollect";
    }
}
