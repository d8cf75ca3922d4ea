/*
 * Logs the outcome of the Mob ad SDK's privacy grant request; neither outcome changes any state.
 */
package com.eltator.ivwen.ad

import com.mob.adsdk.widget.GrantCallback
import com.umeng.apm.monitor.AppLog

class MobPrivacyCallback : GrantCallback<Void> {
    override fun onComplete(v: Void?) {
        logPrivacyComplete(v)
    }

    override fun onFailure(e: Throwable?) {
        AppLog.b("AdManager MobAdSdk Privacy failure", e)
    }

    /**
     * v is a Void and carries no value, so it is ignored.
     */
    private fun logPrivacyComplete(v: Void?) {
        AppLog.d("AdManager MobAdSdk Privacy Complete", "")
    }
}
