package com.eltator.ivwen.explorer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The payload of a page's message to the mpWebBridge handler: {"action": "...", "params": {...}}.
 */
public class BridgeData {
    private String action;
    private Map<String, Object> params;

    public String getAction() {
        return action;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Null for empty text; a JSON syntax error is thrown.
     */
    public static BridgeData parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject json = JSON.parseObject(data);
        if (json == null) {
            return null;
        }
        BridgeData bridgeData = new BridgeData();
        bridgeData.action = json.getString("action");
        bridgeData.params = json.getJSONObject("params");
        return bridgeData;
    }
}
