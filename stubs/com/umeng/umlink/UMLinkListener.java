// Stands in for Umeng's ULink SDK (com.umeng.umlink, not served by Maven Central): the callbacks of a deep-link query.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    /** The install parameters of a first launch, and the link it came from (null for none). */
    void onInstall(HashMap<String, String> params, Uri uri);

    /** A deep link's path and query. */
    void onLink(String path, HashMap<String, String> query);

    void onError(String error);
}
