/*
 * Initializes KGMiniPlayerSDK. It prefers an app id and key read through MmkvUtils and otherwise
 * uses the values from the manifest meta-data.
 */
package com.eltator.ivwen.home.service

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.zaltatro.sdk.KGMiniPlayerSDK
import com.zaltatro.sdk.common.uitls.MetaInfoUtils
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.Task

class KuGouInitTask constructor(private val app: Application) : Task("KUGOU_AFTER_PRIVACY_TASK", true) {

    override fun run(name: String) {
        val localAppId = MetaInfoUtils.getMetaInfoValue(app, "kugou_openappid")
        val localKey = MetaInfoUtils.getMetaInfoValue(app, "kugou_secreKey")
        val kugouId = MmkvUtils.getInt("kugou_id")
        val kugouKey = MmkvUtils.getString("kugou_key")
        try {
            // The stored pair is used only when the key is non-empty and the id is nonzero. For
            // example, an id of 0 with any key falls back to the meta-data values.
            if (!TextUtils.isEmpty(kugouKey) && kugouId != 0) {
                Log.w("MPVideoApplication", "server kugou appid is " + kugouId);
                KGMiniPlayerSDK.init(app, kugouId.toString(), kugouKey)
            } else {
                Log.w("MPVideoApplication", "local kugou appid is $localAppId");
                KGMiniPlayerSDK.init(app, localAppId, localKey)
            }
        } catch (e: Exception) {
            Log.e("MPVideoApplication", "kugou sdk init failed", e)

        }

    }

}
