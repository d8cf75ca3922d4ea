/* Stand-in for the WeCom (WeWork) share SDK (com.tencent.wework.api, not served on Maven Central): WeCom is never installed here, so nothing is sent. */
package com.tencent.wework.api.model;

public class WWMediaImage extends WWBaseMessage {
    public String filePath;
}
