package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

/** Hears an image compression: a() when it starts, a(result) with the output "path", a(error). */
public interface SingleCompressListener {
    void a();

    void a(JSONObject result);

    void a(Throwable error);
}
