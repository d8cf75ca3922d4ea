/* Stand-in for the Aliyun number-auth (carrier one-key login) SDK (com.mobile.auth.gatewayauth, not served on Maven Central): there is no carrier here, so every token request fails and nothing is sent. */
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    public boolean isLoggerEnable() {
        return loggerEnable;
    }
}
