package com.eltator.ivwen.editor

import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.axt

/** The article endpoints (axt) on the app's REST client. */
fun createArticleApiService(): axt = MPApplication.current().appComponent().api().a(axt::class.java)
