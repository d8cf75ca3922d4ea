/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served on Maven Central): Weibo is never installed here; sign-in ends as cancelled, nothing is sent. */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void onFailure(WbConnectErrorMessage message);

    void cancel();
}
