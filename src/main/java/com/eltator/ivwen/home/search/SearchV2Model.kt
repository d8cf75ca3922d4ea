/*
 * Holds the page's current search scope. doSearch() sends a search request as an in-process local
 * broadcast rather than as a direct call.
 */
package com.eltator.ivwen.home.search

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.search.result.SearchSourceEnum

class SearchV2Model : RxViewModel() {
    var searchScope : SearchScope = SearchScope.Home

    /** Tells the page's view which scope it searches, once the page is set up. */
    fun prepareSearch() {
        a("search:prepare", searchScope)
    }

    companion object {
        fun doSearch(keyword: String, source: SearchSourceEnum) {
            val intent = Intent()
            // Receivers must register for this exact action with LocalBroadcastManager. The source
            // is sent as its toString() text.
            intent.action = "_search_v2_do_search"
            intent.putExtra("keyword", keyword)
            intent.putExtra("source", source.toString())
            LocalBroadcastManager.getInstance(MPApplication.Companion.getInstance().applicationContext).sendBroadcast(intent)
        }
    }

}
