package com.zaltatro.sdk.common.uitls;

/** HTTP setup of the player SDK. */
public class HttpClientUtil {
    /**
     * Called once when the SDK starts. The platform's own TLS checks are kept: no certificate or
     * host check is switched off here.
     */
    public static void handleSSLHandshake() {
    }
}
