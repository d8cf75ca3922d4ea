package com.eltator.ivwen.mpmine.account

import android.app.Activity
import android.content.Intent
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker

/**
 * Result of the signature editor (/edit/normal/text): a saved text ("content") is sent as the new
 * signature; the page shows it once the server took it. A cancelled editor changes nothing.
 */
internal class SignatureEditListener(private val accountView: AccountView) : AvoidOnResultHelper.ResultCallback {
    override fun onResult(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        val signature = data.getStringExtra("content") ?: ""
        accountView.progressUtils.showWaitDialog(accountView.activity, "正在修改签名…")
        accountView.model.updateSignature(signature, {
            UmengTracker.track("UM_Event_ProfileDone", mapOf(Pair("UM_Key_ProfileType", "个性签名")))
            accountView.progressUtils.hideWaitDialog(accountView.activity)
            accountView.refreshTexts()
        }, {
            accountView.progressUtils.hideWaitDialog(accountView.activity)
        })
    }
}
