package com.eltator.ivwen.explorer;

/**
 * Answers messages sent without a handler name.
 */
public class DefaultMessageHandler implements BridgeHandler {
    @Override
    public void handler(BridgeCompatPlugin plugin, String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
