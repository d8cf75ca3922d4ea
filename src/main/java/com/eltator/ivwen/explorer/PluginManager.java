package com.eltator.ivwen.explorer;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The plugins of one explorer: hands them page events in order and asks them about url loads
 * and resources.
 */
public class PluginManager {
    static final String PLUGIN_SCHEME = "cdvplugin";

    private final LinkedHashMap<String, ExplorerPlugin> plugins = new LinkedHashMap<>();
    private final ExplorerView app;
    private final ExplorerInterface ctx;
    private final ExplorerPreferences preferences;

    public PluginManager(ExplorerView app, ExplorerInterface ctx, List<PluginEntry> entries, ExplorerPreferences preferences) {
        this.app = app;
        this.ctx = ctx;
        this.preferences = preferences;
        if (entries != null) {
            for (PluginEntry entry : entries) {
                if (entry != null && entry.plugin != null) {
                    plugins.put(entry.service, entry.plugin);
                }
            }
        }
    }

    public void init() {
        for (java.util.Map.Entry<String, ExplorerPlugin> e : plugins.entrySet()) {
            e.getValue().privateInitialize(e.getKey(), ctx, app, preferences);
        }
    }

    public ExplorerPlugin getPlugin(String service) {
        return plugins.get(service);
    }

    /** Each plugin in turn, then the host; the first non-null answer is returned. */
    public Object postMessage(String id, Object data) {
        for (ExplorerPlugin plugin : plugins.values()) {
            Object obj = plugin.onMessage(id, data);
            if (obj != null) {
                return obj;
            }
        }
        return ctx != null ? ctx.onMessage(id, data) : null;
    }

    /** The two-value form of postMessage (file choosers); plugins only. */
    public Object postMessage(String id, Object data1, Object data2) {
        for (ExplorerPlugin plugin : plugins.values()) {
            Object obj = plugin.onMessage(id, data1, data2);
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    public boolean onOverrideUrlLoading(String url) {
        for (ExplorerPlugin plugin : plugins.values()) {
            if (plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    /** The plugin uri of the first plugin that serves the resource, else null. */
    public Uri remapUri(Uri uri) {
        for (ExplorerPlugin plugin : plugins.values()) {
            Uri ret = plugin.remapUri(uri);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    /** The resource for a plugin uri, or null when no plugin serves it. */
    public WebResource.ResourceResponse openForRead(Uri uri) {
        if (uri == null || !PLUGIN_SCHEME.equals(uri.getScheme())) {
            return null;
        }
        ExplorerPlugin plugin = plugins.get(uri.getAuthority());
        if (plugin == null) {
            return null;
        }
        try {
            return plugin.handleOpenForRead(uri);
        } catch (Exception e) {
            ExplorerLog.e("PluginManager", "openForRead: " + e);
            return null;
        }
    }

    public void onPause(boolean multitasking) {
        for (ExplorerPlugin plugin : plugins.values()) plugin.onPause(multitasking);
    }

    public void onResume(boolean multitasking) {
        for (ExplorerPlugin plugin : plugins.values()) plugin.onResume(multitasking);
    }

    public void onStart() {
        for (ExplorerPlugin plugin : plugins.values()) plugin.onStart();
    }

    public void onStop() {
        for (ExplorerPlugin plugin : plugins.values()) plugin.onStop();
    }

    public void onDestroy() {
        for (ExplorerPlugin plugin : plugins.values()) plugin.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (ExplorerPlugin plugin : plugins.values()) plugin.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ExplorerPlugin plugin : plugins.values()) plugin.onConfigurationChanged(newConfig);
    }
}
