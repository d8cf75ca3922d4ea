package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.service.AppOldService

/** The web-container module's service (registered by AppoldServiceGenerated). */
class AppOldServiceImpl : AppOldService {
    /** A payment's trade number is reported by the page that paid (JsWebExplorer): none is left over to sync. */
    override fun syncTradeNo() {
    }
}
