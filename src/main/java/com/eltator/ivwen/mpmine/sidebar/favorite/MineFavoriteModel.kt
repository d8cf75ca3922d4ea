package com.eltator.ivwen.mpmine.sidebar.favorite

import com.eltator.ivwen.mpmine.AbstractViewModel

/**
 * The favourites page of a user ([userId]); its tabs are the favourites lists (/mine/tab/favs),
 * which load themselves. [sourceKeyMap] is passed on for tracking.
 */
class MineFavoriteModel : AbstractViewModel() {
    var userId: String = ""
    var sourceKeyMap: Map<String, String>? = null

    /** Asks the view to reload its tabs. */
    override fun load() {
        a("mine:favorite:load")
    }
}
