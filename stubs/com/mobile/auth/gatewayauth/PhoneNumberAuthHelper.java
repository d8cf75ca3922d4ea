/* Stand-in for the Aliyun number-auth (carrier one-key login) SDK (com.mobile.auth.gatewayauth, not served on Maven Central): there is no carrier here, so every token request fails and nothing is sent. */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    /** The SDK's code for "no SIM card / cellular network unavailable". */
    public static final String CODE_ENV_UNAVAILABLE = "600007";

    private static PhoneNumberAuthHelper instance;
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private AuthUIConfig uiConfig;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /** No carrier can vouch for the number here: the listener hears the failure at once. */
    public void getLoginToken(Context context, int timeoutMillis) {
        if (listener != null) {
            listener.onTokenFailed("{\"code\":\"" + CODE_ENV_UNAVAILABLE + "\",\"msg\":\"no carrier network\"}");
        }
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
