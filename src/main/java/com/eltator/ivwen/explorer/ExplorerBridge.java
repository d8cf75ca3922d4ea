package com.eltator.ivwen.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The host side of an explorer: gives plugins the activity and routes activity results to the
 * plugin that asked for one.
 */
public class ExplorerBridge implements ExplorerInterface {
    protected final Activity activity;
    protected PluginManager pluginManager;
    /** The plugin waiting for an activity result, or null. */
    public ExplorerPlugin activityResultCallback;
    protected int activityResultRequestCode;

    public ExplorerBridge(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onMPExplorerInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    public void setActivityResultCallback(ExplorerPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    public void startActivityForResult(ExplorerPlugin plugin, Intent intent, int requestCode) {
        setActivityResultCallback(plugin);
        activity.startActivityForResult(intent, requestCode);
    }

    public void setActivityResultRequestCode(int requestCode) {
        this.activityResultRequestCode = requestCode;
    }

    /** True when a waiting plugin took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        ExplorerPlugin callback = activityResultCallback;
        if (callback != null) {
            activityResultCallback = null;
            callback.onActivityResult(requestCode, resultCode, intent);
            return true;
        }
        return false;
    }
}
