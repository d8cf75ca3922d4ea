package com.eltator.ivwen.explorer;

import android.content.Context;

import java.util.ArrayList;

/**
 * The explorer's start configuration. The app keeps no config file: parseWithoutConfigFile gives
 * empty preferences, no launch url and an empty (growable) plugin list that the host fills.
 */
public class ExplorerConfig {
    private final ExplorerPreferences prefs = new ExplorerPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<>(20);
    private String launchUrl;

    public void parseWithoutConfigFile(Context context) {
        launchUrl = null;
    }

    public ExplorerPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }
}
