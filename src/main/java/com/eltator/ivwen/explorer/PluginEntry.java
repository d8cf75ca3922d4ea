package com.eltator.ivwen.explorer;

/**
 * A plugin instance under its service name.
 */
public class PluginEntry {
    public final String service;
    public final ExplorerPlugin plugin;

    public PluginEntry(String service, ExplorerPlugin plugin) {
        this.service = service;
        this.plugin = plugin;
    }
}
