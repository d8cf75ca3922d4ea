/*
 * Keeps an integer code together with a fastjson JSONObject payload in public fields.
 */
package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

public class CodeJsonResult {
    public JSONObject data;
    public int code;

    public CodeJsonResult(int code, JSONObject obj) {
        this.data = obj;
        this.code = code;
    }
}
