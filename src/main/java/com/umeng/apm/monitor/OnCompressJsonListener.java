package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

/**
 * Hears a batch image compression: onStart once, onSuccess per image with its result ("path"),
 * onError per failed image, onFinish once all images are done.
 */
public interface OnCompressJsonListener {
    void onStart();

    void onSuccess(JSONObject result);

    void onError(Throwable e);

    void onFinish();
}
