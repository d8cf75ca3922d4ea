/*
 * Treats every action the same way, forwarding the raw argument string to the WebView's plugin
 * manager as a "_from_js_bridge_plugin" message. It returns true at once and never uses the
 * callback.
 */
package com.umeng.apm.monitor;

import com.eltator.ivwen.explorer.CallbackContext;
import com.eltator.ivwen.explorer.ExplorerPlugin;

import org.json.JSONException;

public class JsBridgePlugin extends ExplorerPlugin {

    @Override
    public boolean execute(String action, final String rawArgs, final CallbackContext callbackContext) throws JSONException {
        // The post runs on the UI thread, since the WebView's plugin manager is reached through
        // the Activity.
        mExplorerInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.getPluginManager().postMessage("_from_js_bridge_plugin", rawArgs);
            }
        });
        return true;
    }
}
