/*
 * Handles taps on an article card's collection row, which the full bind sets up. It routes to the
 * collection's "uri" and then calls onCollectionOpen and then onCollectionClick on the binder's
 * listener, using the binder's activity.
 */
package com.eltator.ivwen.home.collection.home.shortContent.binder

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper

class CollectionClickListener (
        private val collection: JSONObject,
        private val parent: ArticleRightImageItemHolder,
        private val feed: JSONObject,
        private val hasCollection: Boolean,
        private val holder: ArticleRightImageItemHolder.ArticleRightImageItemBinderHolder,
        private val imageCount: Int,
        private val abstractEmpty: Boolean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        (collection.getString("uri") ?: "").also {
            RouterWrapper.buildPostcard(it)?.navigation(parent.activity)
        }

        parent.feedCardListener.onCollectionOpen(feed)
        parent.feedCardListener.onCollectionClick(feed)
    }

}
