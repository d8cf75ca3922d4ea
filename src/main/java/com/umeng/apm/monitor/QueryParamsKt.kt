/*
 * Turns a nullable URI string into a map of its query parameters. If parsing throws, including on
 * a null receiver, an empty map is returned.
 */
package com.umeng.apm.monitor

import android.net.Uri

fun String?.queryParams() : Map<String, String>{
    val uri = try {
        Uri.parse(this)
    } catch (e : java.lang.Exception) {
        null
    }
    val hashMap = mutableMapOf<String, String>()
    // A repeated key keeps only the first value.
    uri?.queryParameterNames?.forEach { key ->
        uri.getQueryParameter(key)?.let { value ->
            hashMap.put(key, value)
        }
    }
    return hashMap
}
