/*
 * Launch task that sets up Umeng analytics. The pre-init always runs. Full init, automatic page
 * tracking, profile sign-in and OAID capture run only when
 * ActivityHolder.ActivityStack.canInitSdk() returns true.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import android.util.Log
import com.eltator.ivwen.ActivityHolder
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.ConfigPrefs
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.Task

class UmengInitTask(private val app: Application) : Task(UMENG_TASK, true) {

    override fun run(name: String) {
        // preInit comes before the canInitSdk check, so it still runs when the full init is
        // skipped.
        UMConfigure.preInit(app, "", "");

        if(ActivityHolder.ActivityStack.canInitSdk()){
            // Registered before UMConfigure.init, so the stored APP_MP_UUID value is attached as a
            // pre-property.
            MobclickAgent.registerPreProperties(app, org.json.JSONObject().put("umsp_1", ConfigPrefs.getInstance().getString("APP_MP_UUID", "")))

            UMConfigure.init(
                    app,
                    UMConfigure.DEVICE_TYPE_PHONE,
                    ""
            )

            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

            // "1000" is the placeholder id used when no user is signed in
            val userIdOrDefault = AccountPrefs.getInstance().userIdOrDefault
            if (userIdOrDefault != "1000") {
                MobclickAgent.onProfileSignIn(userIdOrDefault)
            }
            // The OAID arrives through a callback. It is logged and then saved under mp_oaid with
            // MmkvUtils.
            UMConfigure.getOaid(app) {
                Log.d("OAID","oaid=$it")
                MmkvUtils.putString("mp_oaid", it)
            }
        }
    }

    companion object TaskCompanion{
        const val UMENG_TASK = "UMENG_TASK"
    }

}
