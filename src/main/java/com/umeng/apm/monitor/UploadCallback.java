/*
 * Same start, success and error callbacks as JsonCallback, plus an onFinish hook.
 */
package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

public interface UploadCallback {

    void onStart();

    void onSuccess(JSONObject json);

    void onError(Throwable throwable);

    void onFinish();
}
