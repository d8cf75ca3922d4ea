package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle

/**
 * Publishes an article from its publish settings: it joins the works publish queue
 * (MPWorksPublishService), which keeps it as a waiting task and publishes it through the article
 * publish service (/article/publish/service, MPArticlePublishImpl). extData holds
 * "articleEditType", "isVipTheme", "collection_id" and "main_page" (the keys MPArticlePublishImpl
 * reads); the settings screen does not wait for it.
 */
object ArticlePublisher {

    @JvmStatic
    fun publish(article: MeipianArticle, extData: JSONObject) {
        MPWorksPublishService.publish(article, extData)
    }
}
