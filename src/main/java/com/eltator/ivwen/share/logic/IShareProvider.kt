/*
 * Host-app services the share module depends on: app context, toasts, a review flag, device and
 * user identity, and a RestServiceCreator.
 */
package com.eltator.ivwen.share.logic

import android.app.Application
import com.umeng.apm.monitor.RestServiceCreator

interface IShareProvider {
    fun getAppContext(): Application
    fun customToast(msg: String)
    fun gpInreview(): Boolean
    fun getAndroidDeviceID(): String
    fun getUserId(): String
    fun getUserToken(): String
    fun getMpApi(): RestServiceCreator
}
