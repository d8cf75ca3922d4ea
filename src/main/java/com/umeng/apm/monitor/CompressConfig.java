/*
 * Plain holder of settings for one file; format starts as JPEG, retryCount as 3 and extras as an
 * empty map, while the other numbers and flags start at zero and false.
 */
package com.umeng.apm.monitor;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;

class CompressConfig {
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    File file;
    int quality;
    int maxWidth;
    int maxHeight;
    boolean keepOriginal;
    boolean ignoreError;
    int retryCount = 3;
    String tag = "";
    HashMap<String, JSONObject> extras = new HashMap<>();

    CompressConfig(File file) {
        this.file = file;
    }
}
