/*
 * Copies a JSON object's flattened path-value pairs into an Android Bundle as strings.
 */
package com.umeng.apm.monitor

import android.os.Bundle
import com.alibaba.fastjson.JSONObject

fun JSONObject.toBundle(): Bundle {
    val kvon = Kvon.parse(this)
    val bundle = Bundle()

    kvon.forEach {
        bundle.putString(it.key, it.value)
    }

    return bundle
}
