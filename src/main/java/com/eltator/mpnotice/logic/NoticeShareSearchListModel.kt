/*
 * Runs user search for the share screen and pages further results into searchList. textChanged
 * maps each text event, through switchMap, to a new first-page request, so a newer text drops the
 * request still running for the older one. search() resets pageIndex to 0 and stores the trimmed
 * keyword, and loadMoreSearchList later reuses both. A first page replaces searchList, while later
 * pages append only users that searchList.contains does not already find. clearSearchList nulls
 * keyword, which stops any further paging.
 */
package com.eltator.mpnotice.logic

import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserResp
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.SearchApi
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.RxAction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable

class NoticeShareSearchListModel(val parent: NoticeSharePersonnelListModel) : RxViewModel() {
    /**
     * Null after clearSearchList and empty for whitespace-only text. In both cases
     * loadMoreSearchList refuses to load.
     */
    var keyword: String? = null
    /**
     * The next page to request. It is 0 right after search() and goes up by one after each
     * non-empty page.
     */
    var pageIndex = 0
    val searchList = arrayListOf<SearchUserItem>()

    override fun load() {
        a("notice:share:search:popupSoft")
    }

    override fun onUnload() {
        super.onUnload()
        a("notice:share:search:dismissSoft")
    }

    fun clearSearchList() {
        keyword = null
        searchList.clear()
        a("notice:share:searchList:gone")
    }

    fun textChanged(observable: Observable<CharSequence>) {
        observable.observeOn(AndroidSchedulers.mainThread())
                .switchMap { s ->
                    // search() sets keyword and pageIndex here on the main thread; the request runs on the executor.
                    val request = search(s)
                    // Errors in this inner chain go to handleSearchError and are then replaced by
                    // an empty stream. A failed request therefore does not end the outer
                    // subscription, and later text still triggers searches.
                    Observable.just(s).flatMap { request }.subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(ApiResultTransformer(true))
                            .doOnError { handleSearchError(it) }
                            .onErrorResumeNext(Observable.empty())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<JSONObject> {
                    handleSearchResult(it)
                }, Consumer<Throwable> {
                    // Reached only for errors outside the inner chain. After this call the text
                    // stream is finished.
                    handleSearchError(it)
                }, RxAction {}, Consumer<Disposable> {
                    compositeDisposable.add(it)
                })
    }

    private fun handleSearchResult(params: JSONObject) {
        val p = params.toJavaObject(SearchUserResp::class.java)
        // Cleared first so the list shows only the current query. For example, 20 returned users
        // of whom two are equal under contains leave 19 entries, and pageIndex goes from 0 to 1.
        searchList.clear()
        p.users?.takeIf { list -> list.isNotEmpty() }?.let {
            it.forEach { user ->
                if (!searchList.contains(user)) {
                    searchList.add(user)
                }
            }
            // An empty result does not advance the page, so pageIndex stays 0.
            pageIndex++
        }
        a("notice:share:searchList:refresh")
        if (searchList.isEmpty()) {
            a("notice:share:searchList:empty")
        }
    }

    private fun search(text: CharSequence): ObservableSource<out JSONObject> {
        pageIndex = 0
        // For example, text "  ab " is sent as keyword "ab", page 0.
        keyword = text.trim().toString()
        val s = MPApplication.getInstance().appComponent.api().a(SearchApi::class.java)
        val params = JSONObject().apply {
            put("keyword", keyword)
            put("page", pageIndex)
        }
        return s.a(params)
    }

    private fun handleSearchError(t: Throwable) {
        // Clearing the list keeps results for the previous keyword from staying on screen after a
        // failed search.
        searchList.clear()
        a("notice:share:searchList:refresh")
        a("notice:share:searchList:failed")
    }

    fun loadMoreSearchList() {
        if (TextUtils.isEmpty(keyword)) {
            a("notice:share:searchList:cancelMore")
        } else {
            val s = MPApplication.getInstance().appComponent.api().a(SearchApi::class.java)
            val params = JSONObject().apply {
                put("keyword", keyword)
                // Uses pageIndex as it stands. After one successful search it is 1, so this
                // requests the second page.
                put("page", pageIndex)
            }
            s.a(params).compose(ApiResultTransformer(true))
                    .subscribe(Consumer<JSONObject> {
                        handleMoreResult(it)
                    }, Consumer<Throwable> {
                        handleMoreError(it)
                    }, RxAction {}, Consumer<Disposable> {
                        compositeDisposable.add(it)
                    })
        }
    }

    private fun handleMoreResult(result: JSONObject) {
        val users = result.toJavaObject(SearchUserResp::class.java).users
        // Only a non-empty page appends users and moves pageIndex forward. An empty or null page
        // means there are no more results.
        if (users?.isNotEmpty() == true) {
            users.forEach {
                if (!searchList.contains(it)) {
                    searchList.add(it)
                }
            }
            pageIndex++
            a("notice:share:searchList:refresh")
        } else {
            a("notice:share:searchList:cancelMore") // 没有更多了
            if (searchList.isEmpty()) {
                a("notice:share:searchList:empty")
            }
        }
    }

    private fun handleMoreError(t: Throwable) {
        // A failed page keeps the rows already loaded. The failed key is passed on only when
        // nothing is shown at all.
        a("notice:share:searchList:cancelMore")
        if (searchList.isEmpty()) {
            a("notice:share:searchList:failed")
        }
    }
}
