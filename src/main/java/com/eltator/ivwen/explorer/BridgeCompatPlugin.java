package com.eltator.ivwen.explorer;

import android.app.Activity;

import java.util.Map;

/**
 * A plugin that speaks the page bridge: the JS handlers (BaseBridgeService) get it with every call.
 */
public class BridgeCompatPlugin extends ExplorerPlugin {

    public Activity getActivity() {
        return mExplorerInterface != null ? mExplorerInterface.getActivity() : null;
    }

    /** A bridge message the plugin handles itself; false hands it on to the registered handler. */
    public boolean execute(String data, String callbackId) {
        return false;
    }

    /** Calls the page's handler for action with params; the page bridge (JsBridgePlugin) sends it. */
    public void mpCallJs(String action, Map<String, Object> params, JsBridgePlugin.MapCallback callBack) {
    }

    @Override
    protected void pluginInitialize() {
        registerJavascriptInterface();
    }

    /** Puts the plugin's objects on the page; a plugin that has some overrides this. */
    protected void registerJavascriptInterface() {
    }
}
