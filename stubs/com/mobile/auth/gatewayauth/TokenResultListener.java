/* Stand-in for the Aliyun number-auth (carrier one-key login) SDK (com.mobile.auth.gatewayauth, not served on Maven Central): there is no carrier here, so every token request fails and nothing is sent. */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
