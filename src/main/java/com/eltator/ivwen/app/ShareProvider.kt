/*
 * Supplies the share module with app-level services. Each IShareProvider call goes to the
 * application singleton, account preferences, device utilities or the toast helper. It keeps no
 * state, so every call reads the current values.
 */
package com.eltator.ivwen.app

import android.app.Application
import com.eltator.ivwen.mptools.AndroidUtils
import com.eltator.ivwen.share.logic.IShareProvider
import com.eltator.ivwen.tools.DeviceUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.MPApi
import com.umeng.apm.monitor.UserPrefs

class ShareProvider : IShareProvider {
    override fun getAppContext(): Application {
        // The `as` cast throws ClassCastException if the current application object is not an
        // Application.
        return MPApplication.current as Application
    }

    override fun getMpApi(): MPApi {
        // The api() result is cast, so any object that is not an MPApi throws here.
        return MPApplication.current.appComponent.api() as MPApi
    }

    override fun getUserId(): String {
        return AccountSpUtils.getInstance().userIdOrDefault
    }

    override fun gpInreview(): Boolean {
        return AndroidUtils.gpInreview()
    }

    override fun customToast(msg: String) {
        ErrorToast.showToastMessage(msg)
    }

    override fun getAndroidDeviceID(): String {
        return DeviceUtils.getAndroidDeviceID(MPApplication.current)
    }

    override fun getUserToken(): String {
        // An empty string is passed as the default for the stored token.
        return AccountSpUtils.getInstance().getString(UserPrefs.PrefKeys.TOKEN, "")
    }
}
