// Stands in for the Qiniu upload SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/** Told once when an upload ends, with the host's answer (null when there is none). */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
