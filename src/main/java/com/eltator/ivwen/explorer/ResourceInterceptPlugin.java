package com.eltator.ivwen.explorer;

import android.net.Uri;

/**
 * Turned on by the "force_resource_intercept" debug setting: logs each resource the page asks
 * for and lets the network serve it.
 */
public class ResourceInterceptPlugin extends ExplorerPlugin {
    @Override
    public Uri remapUri(Uri uri) {
        ExplorerLog.d("ResourceIntercept", String.valueOf(uri));
        return null;
    }
}
