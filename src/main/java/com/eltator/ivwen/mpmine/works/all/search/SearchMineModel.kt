/*
 * Runs keyword searches over the user's own articles and keeps a five-entry search history.
 * loadNewData stores the keyword, resets the paging cursor and replaces arrayList with the first
 * page. loadMoreData reuses the stored keyword and cursor to append further pages. Both send the
 * request on the application executor, handle the response on the main thread and call a with a
 * "SearchMine:" tag for each outcome. updateHistory records a keyword in the LRU cache and
 * persists the whole cache as a JSON string.
 */
package com.eltator.ivwen.mpmine.works.all.search

import androidx.collection.LruCache
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.SearchWordsType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.ArticleApiService
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mpmine.bean.MineSearchBean
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SearchMineModel: AbstractViewModel() {
    /**
     * Results of the current search: cleared by loadNewData and appended to by loadMoreData, so a
     * first page of 10 followed by a page of 5 leaves 15.
     */
    val arrayList = JSONArray()
    /**
     * Holds at most five keywords. Adding a sixth evicts the least recently used one, and
     * re-adding an existing keyword replaces its entry instead of duplicating it.
     */
    var historyList : LruCache<String, MineSearchBean> = LruCache(5)
    var articleService: ArticleApiService = MPApplication.getInstance().appComponent.api().a(ArticleApiService::class.java)
    /**
     * Paging cursor taken from the last successful response and sent as last_list_id by
     * loadMoreData.
     */
    var lastListId: String? = null
    /**
     * Set only by loadNewData, so loadMoreData sends a null keyword if it is called first.
     */
    var searchTarget: String? = null

    fun loadNewData(target: String, searchWordsType: SearchWordsType) {
        a("SearchMine:list:show:dialog")
        this.searchTarget = target
        // A new search restarts paging, so a cursor left from the previous keyword must not carry
        // over.
        this.lastListId = ""
        val params = JSONObject()
        params.put("keyword", target)
        val startTime = System.currentTimeMillis()
        articleService.searchMineArticles(params).subscribeOn(
            Schedulers.from(MPApplication.getInstance().executor)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    a("SearchMine:list:hide:searchbtn")
                }

                override fun onNext(o: Any) {
                    handleSearchResult(o as JSONObject)
                }

                private fun handleSearchResult(jsonObject: JSONObject) {
                    // Only a code of 1000 is read as data; any other code passes the whole
                    // response along with the error tag.
                    if (jsonObject.getIntValue("code") == 1000) {
                        val dataJSON = jsonObject.getJSONObject("data")
                        lastListId = dataJSON.getString("last_list_id")
                        val list = dataJSON.getJSONArray("list")
                        // This is the first page of a new keyword, so the results are replaced
                        // rather than appended.
                        arrayList?.clear()
                        if (list != null) {
                            arrayList?.addAll(list)
                        }
                        if (arrayList != null && !arrayList.isEmpty()) {
                            a("SearchMine:hide:refresh")
                        } else {
                            a("SearchMine:list:nodata")
                        }
                        var map = HashMap<String, Any>()
                        map["UM_Key_SearchKeyword"] = target
                        map["UM_Key_SearchKeywordType"] = searchWordsType.nameInHans()
                        map["UM_Key_SearchPortal"] =
                            "我的页面"
                        map["UM_key_SearchRecommend"] = if (arrayList.isEmpty()) "无" else "有"
                        // Elapsed time from just before the request to handling the response; a
                        // start at 1000 ms and handling at 1350 ms gives 350.
                        map["UM_Key_ReturnTime"] =
                            System.currentTimeMillis() - startTime // 搜索后将结果反馈所消耗的瞬态时间，单位毫秒
                        map["UM_Key_SourcePage"] = "MyWorkSearchResult"
                        map["UM_Key_FromPage"] = "LookUpMyWorks"
                        UmengTracker.track("UM_Event_SearchSuc", map)
                    } else {
                        a("SearchMine:list:error", jsonObject)
                    }
                }

                override fun onError(e: Throwable) {
                    a("SearchMine:list:error", JSONObject())
                }

                override fun onComplete() {}
            })
    }

    fun loadMoreData() {
        val params = JSONObject()
        params.put("keyword", searchTarget)
        params.put("last_list_id", lastListId)
        articleService.searchMineArticles(params).subscribeOn(
            Schedulers.from(MPApplication.getInstance().executor)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(o: Any) {
                    handleLoadMoreResult(o as JSONObject)
                }

                override fun onError(e: Throwable) {
                    a("SearchMine:list:error", JSONObject())
                }

                private fun handleLoadMoreResult(jsonObject: JSONObject) {
                    if (jsonObject.getIntValue("code") == 1000) {
                        val dataJSON = jsonObject.getJSONObject("data")
                        lastListId = dataJSON.getString("last_list_id")
                        val list = dataJSON.getJSONArray("list")
                        // An empty or missing list leaves arrayList unchanged and sends the
                        // no-more tag instead.
                        if (list != null && list.size > 0) {
                            arrayList?.addAll(list)
                            a("SearchMine:list:refresh", list)
                        } else {
                            a("SearchMine:list:nomore")
                        }
                    } else {
                        a("SearchMine:list:error", jsonObject)
                    }
                }

                override fun onComplete() {}
            })
    }

    fun updateHistory(key: String) {
        historyList.put(
            key,
            MineSearchBean(key, false)
        )
        val searchHistories: MutableList<MineSearchBean> = mutableListOf()
        // snapshot copies the entries ordered from least to most recently used, so the stored list
        // ends with the newest keyword.
        for (obj in historyList.snapshot().values) {
            searchHistories.add(obj)
        }
        GlobalKvStore.a("SearchHistoryListAdapter", JSON.toJSONString(searchHistories))
        a("SearchMine:historyList:refresh", "")
    }
}
