/*
 * Listener with a start hook, a success callback taking a fastjson object and an error callback.
 */
package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

public interface JsonCallback {
    void onStart();

    void onSuccess(JSONObject json);

    void onError(Throwable throwable);
}
