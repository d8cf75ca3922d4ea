/* Stand-in for the WeCom (WeWork) share SDK (com.tencent.wework.api, not served on Maven Central): WeCom is never installed here, so nothing is sent. */
package com.tencent.wework.api.model;

public abstract class WWBaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
