/*
 * Handles search-suggestion input, ignoring blank keywords: searchHeader passes the keyword on
 * under "suggest:search:header", and suggest queries SearchApi. The reply's data.list objects go
 * out under "suggest:load:success" and failures under "suggest:load:failed", the same keys that
 * SearchSuggestView.onComponentUpdate matches on.
 */
package com.eltator.ivwen.home.search.suggest

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.DisposableCollector
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.SearchApi
import io.reactivex.functions.Consumer

class SearchSuggestModel : RxViewModel() {

    fun searchHeader(keyword: String) {
        if (keyword.isBlank()) {
            return
        }
        a("suggest:search:header", keyword)
    }

    fun suggest(keyword: String) {
        if (keyword.isBlank()) {
            return
        }
        // The keyword is sent as a single "keyword" entry, and after ApiResultTransformer the
        // results go to handleSuggestList and errors to handleLoadError.
        val disposable = MPApplication.current
            .appComponent
            .api()
            .a(SearchApi::class.java)
            .b(SafeJsonGetters.a("keyword" to keyword))
            .compose(ApiResultTransformer())
            .subscribe(Consumer<JSONObject> {
                handleSuggestList(it)
            }, Consumer<Throwable> {
                handleLoadError(it)
            })
        DisposableCollector.a(disposable, disposables)
    }

    private fun handleSuggestList(response: JSONObject) {
        // A missing data or list yields an empty list, and non-object entries are dropped, so a
        // success with no rows is still published.
        val list = response.getJSONObject("data")
            ?.getJSONArray("list")
            ?.mapNotNull { it as? JSONObject }
            .orEmpty()
        a("suggest:load:success", list)

        // Example: entries {type 2, id 7} and {type 1, id 3} give talkIds [7]. The show event is
        // sent even when no entry has type 2.
        val talkIds = list.filter { SafeJsonGetters.b(it, "type", true, 1) == 2 }.map {
            it.getIntValue("id")
        }

        GrowthEventTracker.a().a(
            "find",
            "relationsearch_topic_show", SafeJsonGetters.a("talk_id" to talkIds).toJSONString()
        )
    }

    private fun handleLoadError(e: Throwable) {
        a("suggest:load:failed")
    }
}
