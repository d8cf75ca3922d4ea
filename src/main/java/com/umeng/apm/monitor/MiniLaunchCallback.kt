/*
 * Callback with two outcomes: success carrying a string, or error carrying an integer code.
 */
package com.umeng.apm.monitor

interface MiniLaunchCallback {
    fun onSuccess(extraData: String)
    fun onError(code: Int)
}
