/*
 * Maps each search entry point to a string code carried in an Intent extra, and gives each scope
 * its own input hint and trace name. from() turns the code back into a scope and falls back to
 * Home.
 */
package com.eltator.ivwen.home.search

enum class SearchScope(val value: String) {
    /**
     * 全局搜索
     */
    Home("home"),

    /**
     * 话题搜索
     */
    Collection("collection");

    /**
     * 不同来源的搜索的输入框提示
     */
    fun getSearchInputHint() =
        when (this) {
            Home -> {
                "搜索你感兴趣的内容或用户"
            }
            Collection -> {
                "搜索你感兴趣的话题"
            }
        }

    fun getTraceNameInHans() =
        when (this) {
            Home -> {
                "首页"
            }
            Collection -> {
                "话题"
            }
        }

    companion object {
        /**
         * Activity跳转搜索页面时的Intent.extra key
         */
        const val intentKey = "_search_scope"

        /**
         * 默认的搜索来源没传就这个
         */
        private val defaultScope = Home
        fun getDefault() = defaultScope

        /**
         * The match is exact and case-sensitive: "collection" gives Collection, while "Collection"
         * or any unknown code gives the default, Home.
         */
        fun from(value: String): SearchScope {
            values().forEach {
                if (value == it.value) {
                    return it
                }
            }
            return getDefault()
        }
    }
}
