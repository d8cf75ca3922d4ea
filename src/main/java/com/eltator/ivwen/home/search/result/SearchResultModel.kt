package com.eltator.ivwen.home.search.result

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.search.SearchScope

/**
 * The search page's results: a search of a keyword goes to the result lists as "search:list:search" with the keyword
 * and where it came from.
 */
class SearchResultModel : RxViewModel() {
    private var scope = SearchScope.getDefault()
    var keyword = ""

    fun setScope(scope: SearchScope) {
        this.scope = scope
    }

    fun getScope() = scope

    fun search(keyword: String, source: SearchSourceEnum) {
        this.keyword = keyword
        a("search:list:search", JSONObject().fluentPut("keyword", keyword).fluentPut("source", source.toString()))
    }
}
