package com.umeng.apm.monitor

/** Posted on the EventBus when an article was deleted; a() is its id (server_id / mask_id). */
class ArticleDeletedMessage(private val maskId: String?) {
    fun a(): String? = maskId
}
