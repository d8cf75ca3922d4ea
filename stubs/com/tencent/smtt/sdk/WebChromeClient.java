// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebChromeClient: the platform WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
