/*
 * handle ignores its arguments and does nothing unless a subclass overrides it.
 */
package com.eltator.ivwen.router;

import com.alibaba.fastjson.JSONObject;

public class ActivityRouteHandler {
    public void handle(int requestCode, JSONObject data) {
    }
}
