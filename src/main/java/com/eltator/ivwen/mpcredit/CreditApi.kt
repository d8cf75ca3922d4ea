package com.eltator.ivwen.mpcredit

import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.CreditService

/** The credit endpoints (exchange) through the app's REST client. */
fun createCreditService(): CreditService =
    MPApplication.Companion.getInstance().appComponent().api().a(CreditService::class.java)
