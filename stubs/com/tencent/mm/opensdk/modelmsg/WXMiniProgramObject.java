/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served on Maven Central): WeChat is never installed here, so nothing is sent. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
}
