package com.eltator.ivwen.explorer;

/**
 * The reply handle of one exec call from the page.
 */
public class CallbackContext {
    private final String callbackId;
    private final ExplorerView webView;

    public CallbackContext(String callbackId, ExplorerView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
