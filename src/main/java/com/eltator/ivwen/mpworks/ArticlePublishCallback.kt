package com.eltator.ivwen.mpworks

import com.eltator.mpfoundation.net.MPApiThrowable

/** What a queued article publish (MPArticlePublishImpl) hears of MeipianArticlePublishService.publishArticle. */
interface ArticlePublishCallback : PublishArticleListener {
    fun onPaused()

    fun onError(mpApiThrowable: MPApiThrowable) {}

    override fun onPause() = onPaused()
}
