package com.eltator.ivwen.mpworks

import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle

/**
 * Hears one article publish of MeipianArticlePublishService.publish: the upload progress (99 when
 * nothing is left to upload), a pause asked for by the user, a failure with its error code
 * (47001 for filtered words, -1 for a failed request), or the published article with its
 * server id.
 */
interface PublishArticleListener {
    fun onProgress(progress: Int)

    fun onPause()

    fun onFailed(errorCode: Int)

    fun onSuccess(article: MeipianArticle)
}
