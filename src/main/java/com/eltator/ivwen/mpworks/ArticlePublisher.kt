package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.umeng.apm.monitor.aqn
import com.umeng.apm.monitor.atx

/**
 * Publishes an article from its publish settings: extData holds "articleEditType", "isVipTheme",
 * "collection_id" and "main_page" (the keys MPArticlePublishImpl reads). The article is handed to
 * MeipianArticlePublishService, which compresses and uploads its pictures and creates (or updates)
 * it on the server; the settings screen does not wait for it.
 */
object ArticlePublisher {

    private val service by lazy { MeipianArticlePublishService() }

    @JvmStatic
    @JvmOverloads
    fun publish(article: MeipianArticle, extData: JSONObject, listener: PublishArticleListener? = null) {
        article.mainPage = atx.a(extData, "main_page", true)
        service.publish(article, false, atx.c(extData, "articleEditType", true), object : PublishArticleListener {
            override fun onProgress(progress: Int) {
                listener?.onProgress(progress)
            }

            override fun onPause() {
                listener?.onPause()
            }

            override fun onFailed(errorCode: Int) {
                aqn.c("meipian:article:edit:publish", "发布失败 $errorCode")
                listener?.onFailed(errorCode)
            }

            override fun onSuccess(article: MeipianArticle) {
                listener?.onSuccess(article)
            }
        })
    }
}
