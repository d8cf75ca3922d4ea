/*
 * Formats lines from HttpLoggingInterceptor before handing them to AppLogger under the tag
 * RestfulApi. JSON arrays and objects are parsed and re-indented by four spaces, then logged line
 * by line; objects over 1500 characters go unformatted to logChunked, and text that fails to parse
 * is logged as received. Request and response start lines are also sent to AppLogger.logVerbose2.
 */
package com.umeng.apm.monitor

import android.text.TextUtils
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RestfulLogger(private val apiLog: AppLogger) : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        // Drops empty lines, such as the blank line HttpLoggingInterceptor emits between headers
        // and body.
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (message.trim().startsWith("[") && message.endsWith("]")) {
            val jsonArray = try { JSONArray(message) } catch (e: JSONException) { null }
            val msg = jsonArray?.toString(4) ?: message
            val splits = msg.split("\n")
            for (split in splits) {
                apiLog.logVerbose("RestfulApi", split)
            }
        } else if (message.trim()
                .startsWith("{") && message.endsWith("}")) {
            if (message.length > 1500) {
                apiLog.logChunked("RestfulApi", message)
            } else {
                val jsonObject = try { JSONObject(message) } catch (e: JSONException) { null }
                val msg = jsonObject?.toString(4) ?: message
                val splits = msg.split("\n")
                for (split in splits) {
                    apiLog.logVerbose("RestfulApi", split)
                }
            }
        } else if (message.trim().startsWith("--> ") || message.trim()
                .startsWith("<-- ")) {

            AppLogger.logVerbose2("RestfulApi", message)
            apiLog.logVerbose("RestfulApi", message)
        } else {
            apiLog.logVerbose("RestfulApi", message)
        }
    }
}
