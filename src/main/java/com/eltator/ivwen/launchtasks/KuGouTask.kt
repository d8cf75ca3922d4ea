/*
 * Launch task that initializes KGMiniPlayerSDK once ActivityHolder.isInitAllowed() permits it. It
 * reads an app id and key from manifest metadata and a second pair from GlobalKvStore. It prefers
 * the stored pair only when both of its values are usable, and it logs, rather than rethrows, any
 * exception from SDK init.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.zaltatro.sdk.KGMiniPlayerSDK
import com.zaltatro.sdk.common.uitls.MetaInfoUtils
import com.eltator.ivwen.ActivityHolder
import com.umeng.apm.monitor.Task
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GlobalKvStore

/**
 * 酷狗sdk初始化
 */
class KuGouTask(private val app: Application): Task(KUGOU_TASK, true){

    companion object{
        const val KUGOU_TASK = "KUGOU_TASK"
    }

    override fun run(name: String) {
        if (!ActivityHolder.isInitAllowed()){
            return
        }
        val localKugouId = MetaInfoUtils.getMetaInfoValue(app, "kugou_openappid")
        val localKugouKey = MetaInfoUtils.getMetaInfoValue(app, "kugou_secreKey")
        val serviceKugouId = GlobalKvStore.b("kugou_id")
        val serviceKugouKey = GlobalKvStore.a("kugou_key")
        try{
            // Both stored values must be usable: an empty or null key, or an id of 0, selects the
            // manifest pair, so id 12345 with an empty key still uses local credentials.
            if (TextUtils.isEmpty(serviceKugouKey) || serviceKugouId == 0) {
                AppLog.e("MPVideoApplication", "local kugou appid is $localKugouId")
                KGMiniPlayerSDK.init(app, localKugouId, localKugouKey)
            } else {
                AppLog.e("MPVideoApplication", "server kugou appid is $serviceKugouId")
                // The stored id is numeric, so it is converted to a string to match the manifest
                // id passed in the other branch.
                KGMiniPlayerSDK.init(app, serviceKugouId.toString(), serviceKugouKey)
            }
        }catch (e: Exception){
            AppLog.e("MPVideoApplication", "kugou init failed: " + Log.getStackTraceString(e))
        }

    }
}
