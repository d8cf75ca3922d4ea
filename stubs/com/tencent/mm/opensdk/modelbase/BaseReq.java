/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served on Maven Central): WeChat is never installed here, so nothing is sent. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
