/*
 * Loads a text file, either from the app's bundled assets or from a filesystem path, into one
 * string by decoding it as UTF-8 and joining its lines. Both functions follow the same read,
 * log-on-failure and close sequence and differ only in how the input stream is opened.
 */
package com.eltator.ivwen.video.album

import android.content.Context
import android.text.TextUtils
import com.umeng.apm.monitor.AppLog
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

internal class ParseJsonFile {

    companion object {
        fun readAssetJsonFile(context: Context, jsonFilePath: String): String? {
            // A null or empty path returns null before any I/O is attempted.
            if (TextUtils.isEmpty(jsonFilePath)) {
                return null
            }
            var bufferedReader: BufferedReader? = null
            val stringBuilder = StringBuilder()
            try {
                // Open failures are caught below, so a missing asset yields an empty string rather
                // than null.
                val inputStream = context.assets.open(jsonFilePath) ?: return null
                bufferedReader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                var line: String?
                while (bufferedReader!!.readLine().also { line = it } != null) {
                    // readLine strips line terminators and none are added back, so the lines "{"
                    // and "}" become "{}".
                    stringBuilder.append(line!!)
                }
            } catch (e: Exception) {
                // The error is only logged, and the method still returns whatever was appended
                // before the failure.
                AppLog.d("ParseJsonFile", "fail to read json: " + jsonFilePath + ", error =" + e.message)
            } finally {
                // The reader is null when opening failed, and closing it also closes the wrapped
                // stream.
                if (bufferedReader != null) {
                    try {
                        bufferedReader!!.close()
                    } catch (e: Exception) {
                        AppLog.d("ParseJsonFile", "fail to close bufferedReader, error =" + e.message)
                    }

                }
            }
            return stringBuilder.toString()
        }

        fun readSDJsonFile(jsonFilePath: String): String? {
            if (TextUtils.isEmpty(jsonFilePath)) {
                return null
            }
            var bufferedReader: BufferedReader? = null
            val stringBuilder = StringBuilder()
            try {
                // A missing or unreadable file throws here and ends up as an empty result.
                val inputStream = FileInputStream(jsonFilePath)
                bufferedReader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                var line: String?
                while (bufferedReader!!.readLine().also { line = it } != null) {
                    stringBuilder.append(line!!)
                }
            } catch (e: Exception) {
                AppLog.d("ParseJsonFile", "fail to read json: " + jsonFilePath + ", error =" + e.message)
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader!!.close()
                    } catch (e: Exception) {
                        AppLog.d("ParseJsonFile", "fail to close bufferedReader, error =" + e.message)
                    }

                }
            }
            return stringBuilder.toString()
        }
    }
}
