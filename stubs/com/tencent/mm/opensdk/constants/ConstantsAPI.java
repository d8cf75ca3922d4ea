/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served on Maven Central): WeChat is never installed here, so nothing is sent. */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
    int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;
}
