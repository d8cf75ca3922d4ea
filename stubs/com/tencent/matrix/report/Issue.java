// Stands in for Tencent Matrix's Issue (matrix-android-lib, not served): what a plugin reports.
package com.tencent.matrix.report;

import org.json.JSONObject;

public class Issue {
    private String tag;
    private String key;
    private JSONObject content;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }
}
