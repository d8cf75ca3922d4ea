// Stands in for Umeng's ULink SDK (com.umeng.umlink, not served by Maven Central): deep links and install
// parameters come from Umeng's servers, which are not reachable here. An install query finds no install
// parameters (onInstall with none and no link); a link is parsed locally into its path and query.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {
    private MobclickLink() {
    }

    public static void getInstallParams(Context context, boolean clipboardEnabled, UMLinkListener listener) {
        if (listener != null) listener.onInstall(new HashMap<>(), null);
    }

    public static void getInstallParams(Context context, String clipboardToken, UMLinkListener listener) {
        if (listener != null) listener.onInstall(new HashMap<>(), null);
    }

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener == null) return;
        if (uri == null) {
            listener.onError("no link");
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        listener.onLink(uri.getPath(), query);
    }
}
