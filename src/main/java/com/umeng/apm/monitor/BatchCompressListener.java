package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

/**
 * Hears a batch image compression: a() once at the start, a(result) per image with its "path",
 * a(error) when an image failed, b() once all images are done. Every callback does nothing by
 * default.
 */
public interface BatchCompressListener {
    default void a() {
    }

    default void a(JSONObject result) {
    }

    default void a(Throwable error) {
    }

    default void b() {
    }
}
