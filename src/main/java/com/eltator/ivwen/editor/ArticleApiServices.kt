package com.eltator.ivwen.editor

import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.ArticleWorksApi

/** The article endpoints (ArticleWorksApi) on the app's REST client. */
fun createArticleApiService(): ArticleWorksApi = MPApplication.current().appComponent().api().a(ArticleWorksApi::class.java)
