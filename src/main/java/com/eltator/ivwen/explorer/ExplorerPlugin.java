package com.eltator.ivwen.explorer;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import org.json.JSONException;

import java.io.IOException;

/**
 * Base of the explorer's plugins: each sees the page's events (onMessage), may take over url
 * loads and serve resources in place of the network.
 */
public class ExplorerPlugin {
    public ExplorerView webView;
    public ExplorerInterface mExplorerInterface;
    public ExplorerPreferences preferences;
    protected String serviceName;

    public final void privateInitialize(String serviceName, ExplorerInterface explorerInterface, ExplorerView webView, ExplorerPreferences preferences) {
        this.serviceName = serviceName;
        this.mExplorerInterface = explorerInterface;
        this.webView = webView;
        this.preferences = preferences;
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    public String getServiceName() {
        return serviceName;
    }

    /** An exec call of the page; false when the action is unknown. */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** A page or host event ("onPageStarted", "onPageFinished", ...); a non-null answer stops it there. */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /** A page event with two values (e.g. "onShowFileChooser": its ValueCallback and params). */
    public Object onMessage(String id, Object data1, Object data2) {
        return null;
    }

    /** True when the plugin handled the url and the web view must not load it. */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    /** A plugin uri (see toPluginUri) for a resource this plugin serves, else null. */
    public Uri remapUri(Uri uri) {
        return null;
    }

    public WebResource.ResourceResponse handleOpenForRead(Uri uri) throws IOException {
        throw new IOException("Plugin can't handle uri: " + uri);
    }

    protected Uri toPluginUri(Uri origUri) {
        return new Uri.Builder()
                .scheme(PluginManager.PLUGIN_SCHEME)
                .authority(serviceName)
                .appendQueryParameter("origUri", origUri.toString())
                .build();
    }

    protected Uri fromPluginUri(Uri pluginUri) {
        return Uri.parse(pluginUri.getQueryParameter("origUri"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
