package com.eltator.ivwen.home.news

import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel

/**
 * The news channel ("头条") of the discover tab. Its stories come from a third-party news feed
 * whose client is not part of this build, so a refresh finds no stories: the channel shows its
 * empty state ("home:news:stream:empty") and has nothing more to load.
 */
class HomeNewsModel(val tabModel: HomeDiscoverTabModel) : RxViewModel() {

    /** The stories shown, in order. */
    val items = mutableListOf<Any>()

    fun hasMore(): Boolean = false

    fun refresh() {
        items.clear()
        a("home:news:stream:empty")
    }

    fun loadMore() {
        a("home:news:stream:nomore")
    }
}
