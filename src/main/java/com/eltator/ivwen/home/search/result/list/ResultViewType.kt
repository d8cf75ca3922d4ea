/*
 * Names the four kinds of search result list and gives each its tab title, numeric type,
 * end-of-list text, empty-state text and image, and a lowercase text key. asString and from
 * convert to and from that key, which the fragment uses to save and restore its type.
 */
package com.eltator.ivwen.home.search.result.list

import com.eltator.ivwen.home.R

enum class ResultViewType {
    All,
    Article,
    User,
    Collection;


    val title: String
        get() {
            return when (this) {
                All -> "全部"
                Article -> "文章"
                User -> "用户"
                Collection -> "话题"
            }
        }

    /**
     * Numbers run 0 to 3 in declaration order.
     */
    val type: Int
        get() {
            return when (this) {
                All -> 0
                Article -> 1
                User -> 2
                Collection -> 3
            }
        }

    val noMoreTitle: String
        get() {
            return when (this) {
                All -> "没有更多内容了"
                Article -> "没有更多内容了"
                User -> "没有更多用户了"
                Collection -> "发现更多精彩话题"
            }
        }

    val emptyTitle: String
        get() {
            return when (this) {
                All -> "没有找到相关内容或用户"
                Article -> "没有找到相关文章"
                User -> "没有找到相关用户"
                Collection -> "没有找到相关话题"
            }
        }

    /**
     * All reuses the article image.
     */
    val emptyDrawable: Int
        get() {
            return when (this) {
                All -> R.drawable.img_search_v2_empty_article
                Article -> R.drawable.img_search_v2_empty_article
                User -> R.drawable.img_search_v2_empty_user
                Collection -> R.drawable.img_search_v2_empty_collection
            }
        }

    fun asString(): String {
        return when (this) {
            All -> "all"
            Article -> "article"
            User -> "user"
            Collection -> "collection"
        }
    }

    companion object {
        /**
         * Reverses asString. Any other text falls back to All, including a different case such as
         * "All", so a stale or bad saved value never throws.
         */
        fun from(value: String): ResultViewType {
            return when (value) {
                "all" -> All
                "article" -> Article
                "user" -> User
                "collection" -> Collection
                else -> All
            }
        }
    }
}
