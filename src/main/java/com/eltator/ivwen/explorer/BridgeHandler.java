package com.eltator.ivwen.explorer;

/**
 * Handles the messages the page sends to one registered handler name.
 */
public interface BridgeHandler {
    void handler(BridgeCompatPlugin plugin, String data, CallBackFunction function);
}
