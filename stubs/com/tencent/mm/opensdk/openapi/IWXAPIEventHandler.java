/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served on Maven Central): WeChat is never installed here, so nothing is sent. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
