/*
 * Initializes Umeng analytics only if UMConfigure reports it is not already initialized. It then
 * sets automatic page collection and signs in the stored user id. Finally it requests the OAID,
 * which OaidCallback saves through MmkvUtils.
 */
package com.eltator.ivwen.home.service

import android.app.Application
import com.umeng.analytics.MobclickAgent
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.Task
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener
import android.util.Log

class UmengInitTask constructor(private val app: Application) :
    Task("UMENG_AFTER_PRIVACY_TASK", true) {

    override fun run(name: String) {
        if (!UMConfigure.isInit) {
            UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, "")
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            val accountPrefs = AccountPrefs.getInstance()
            val userId = accountPrefs.getUserIdOrDefault()
            // A user id equal to "1000" is not reported as a profile sign-in.
            if (userId != "1000") {
                MobclickAgent.onProfileSignIn(userId)
            }
            UMConfigure.getOaid(app, OaidCallback)
        }
    }

    object OaidCallback : OnGetOaidListener {
        override fun onGetOaid(oaid: String?) {
            Log.d("OAID", "oaid=" + oaid)
            // oaid may be null here, and it is stored under "mp_oaid" exactly as received.
            MmkvUtils.putString("mp_oaid", oaid)
        }

    }

}
