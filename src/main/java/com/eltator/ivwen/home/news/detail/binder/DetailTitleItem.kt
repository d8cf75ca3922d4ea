package com.eltator.ivwen.home.news.detail.binder

/** A section title under the article: the recommendations', or the comments' with their counts. */
class DetailTitleItem(val title: String, val commentCount: Int = 0, val praisedCount: Int = 0) {
    fun isCommentTitle() = title == "精彩评论"
}
