/*
 * Confirm-button handler for the dialog shown when the recommend switch is turned off: it
 * dismisses the dialog, stores false under the key the switch reads, and logs a state-0 event.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.privacy

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore

internal object RecommendTurnOffCallback : MeipianDialog.ButtonListener {
    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        dialogFragment.dismiss()
        GlobalKvStore.a.a("MEIPIAN_RECOMMEND_FEED", false)
        GrowthEventTracker.a().a("feed_recommend_switch", "click", JSONObject().apply { this["state"] = 0 }.toJSONString())
    }
}
