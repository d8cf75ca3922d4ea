/*
 * Runs the POI search for the location editor through LocationService, in either nearby or all
 * mode, and keeps the results in poiList for its LocationAddModel parent. Typed text comes in
 * through textChanged, which sets the shared keyword and pageIndex and loads page one. loadMorePOI
 * appends later pages, toggleSearch switches mode and reloads page one, and clearPOIList resets
 * everything. Requests run on the injected IO executor and results are applied on the Android main
 * thread, where status strings are passed to a. The injected fields must be set before any search
 * call.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.editor.EditorScope
import com.umeng.apm.monitor.AppExecutors
import com.eltator.ivwen.mpcommon.api.LocationService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * poi搜索ViewModel
 */
class LocationSearchModel(val parent: LocationAddModel): EditorAbstractViewModel() {

    lateinit var locationService: LocationService
    lateinit var executors: AppExecutors

    /**
     * Fills locationService and executors. If LifecycleProviders.of returns null, the safe call
     * skips inject, the lateinit fields stay unset, and the first search throws
     * UninitializedPropertyAccessException.
     */
    init {
        LifecycleProviders.of(EditorScope::class)?.inject(this)
    }
    /**
     * Next page to request. textChanged and toggleSearch reset it to 1, and it rises by one each
     * time a page's results are added, so once the first page loads, loadMorePOI asks for page 2.
     */
    var pageIndex = 1
    var keyword: String? = null
    /**
     * 是否全部搜索
     */
    var isAllSearch: Boolean = false
    /**
     * The shown results. A fresh search clears it before filling it, while loadMorePOI only
     * appends to it.
     */
    var poiList = JSONArray()

    /**
     * Returned by onErrorReturn in textChanged, so a failed request yields a value instead of an
     * error that would end the text stream.
     */
    val emptyJsonObject by lazy {
        val jsonObject = JSONObject()
        jsonObject["code"] = 9004
        jsonObject
    }

    /**
     * Each call makes a new LocationSearchPOIModel bound to this model.
     */
    fun getItemModel(): LocationSearchPOIModel {
        return LocationSearchPOIModel(this)
    }

    fun loadMorePOI(){
        // Only a non-empty keyword triggers a request; with no keyword, only the cancelMore string
        // is passed to a.
        keyword.takeIf { !it.isNullOrEmpty() }?.let {
            // The page number at request time, compared in onSuccess so stale results can be
            // dropped.
            val page = pageIndex
            val single = if (!isAllSearch){
                locationService.searchNearbyPOI(JSONObject().apply {
                    put("latitude", parent.latitude)
                    put("longitude", parent.longitude)
                    put("keyword", keyword)
                    put("page", pageIndex)
                })
            }else{
                locationService.searchAllPOI(JSONObject().apply {
                    put("latitude", parent.latitude)
                    put("longitude", parent.longitude)
                    put("keyword", keyword)
                    put("page", pageIndex)
                })
            }
            single
                .subscribeOn(Schedulers.from(executors.ioExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    a("location:search:poi:hideEmpty")
                }
                .subscribe(object :ViewModelObserver(this@LocationSearchModel){
                    override fun onSuccess(t: JSONObject) {
                        a("location:search:poi:cancelMore")
                        val array = t.getJSONArray("data")
                        // Results apply only if the keyword and page are unchanged since the
                        // request. For example, if page 2 was captured but textChanged reset
                        // pageIndex to 1 in the meantime, the result is dropped and nothing is
                        // appended.
                        if (array != null && !array.isEmpty() && keyword == it && pageIndex == page){
                            pageIndex++
                            poiList.addAll(array)
                            a("location:search:poi:refreshMore")
                        }
                        // Checked even when no results were added, so a list that is still empty
                        // after an empty page gets the empty string.
                        if (poiList.isEmpty()){
                            a("location:search:poi:empty")
                        }
                    }

                    override fun onError(e: Throwable) {
                        a("location:search:poi:cancelMore")
                        if (poiList.isEmpty()){
                            a("location:search:poi:empty")
                        }
                    }

                    // Runs the base handling first, then the same cleanup as onError.
                    override fun onAuthError(code: Int) {
                        super.onAuthError(code)
                        a("location:search:poi:cancelMore")
                        if (poiList.isEmpty()){
                            a("location:search:poi:empty")
                        }
                    }
                })
        }?: run {
            a("location:search:poi:cancelMore")
        }
    }

    override fun load() {
        a("location:search:popupSoft")
    }

    override fun unload() {
        a("location:search:dismissSoft")
        a("location:search:unload")
    }

    fun textChanged(observable: Observable<CharSequence>){
        // keyword and pageIndex are updated here, before switchMap, so loadMorePOI and its stale
        // check see the newest text at once.
        observable.doOnNext { keyword = it.toString().trim(); pageIndex = 1 }
            .observeOn(Schedulers.from(executors.ioExecutor()))
            .switchMap {
                GrowthEventTracker.a().a("choose_location","search_click", JSONObject().apply {
                    put("mainpage", parent.mainPage)
                }.toJSONString())
                // These locals shadow the fields. Every search here asks for page 1 with the
                // trimmed text, and empty text leaves keyword out of the request.
                val keyword = it.toString().trim()
                val pageIndex = 1
                val observable = if (!isAllSearch){
                    locationService.searchNearbyPOI(JSONObject().apply {
                        put("latitude", parent.latitude)
                        put("longitude", parent.longitude)
                        if (!keyword.isNullOrEmpty()){
                            put("keyword", keyword)
                        }
                        put("page", pageIndex)
                    }).onErrorReturn {
                        return@onErrorReturn emptyJsonObject
                    }
                }else{
                    locationService.searchAllPOI(JSONObject().apply {
                        put("latitude", parent.latitude)
                        put("longitude", parent.longitude)
                        if (!keyword.isNullOrEmpty()){
                            put("keyword", keyword)
                        }
                        put("page", pageIndex)
                    }).onErrorReturn {
                        return@onErrorReturn emptyJsonObject
                    }
                }
                observable
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe(object :Observer<JSONObject>{
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(it: JSONObject) {
                    // Only responses with code 1000 change the list; any other code leaves it as
                    // it was.
                    if (it.getIntValue("code") == 1000){
                        poiList.clear()
                        val array = it.getJSONArray("data")
                        if (array != null && !array.isEmpty()){
                            // keyword is null only after clearPOIList. In that case the list stays
                            // cleared, nothing is added and pageIndex is not raised.
                            keyword?.let {
                                pageIndex++
                                poiList.addAll(array)
                            }
                            a("location:search:poi:hideEmpty")
                        }else{
                            a("location:search:poi:empty")
                        }
                        a("location:search:poi:refresh")
                    }
                }

                // Under RxJava, onError is terminal, so after it this subscription receives no
                // further text changes.
                override fun onError(e: Throwable) {
                    a("location:search:poi:empty")
                    poiList.clear()
                    a("location:search:poi:refresh")
                }

                override fun onComplete() {}
            })
    }

    fun toggleSearch(){
        // The mode flips even when there is no keyword, so the next search uses the new mode.
        isAllSearch = !isAllSearch
        a("location:search:poi:toggleSearch")
        // With a keyword, page 1 is reloaded in the new mode and replaces the list, as textChanged
        // does.
        keyword.takeIf { !it.isNullOrEmpty() }?.let {
            pageIndex = 1
            val single = if (!isAllSearch){
                locationService.searchNearbyPOI(JSONObject().apply {
                    put("latitude", parent.latitude)
                    put("longitude", parent.longitude)
                    if (!keyword.isNullOrEmpty()){
                        put("keyword", keyword)
                    }
                    put("page", pageIndex)
                })
            }else{
                locationService.searchAllPOI(JSONObject().apply {
                    put("latitude", parent.latitude)
                    put("longitude", parent.longitude)
                    if (!keyword.isNullOrEmpty()) {
                        put("keyword", keyword)
                    }
                    put("page", pageIndex)
                })
            }
            single.subscribeOn(Schedulers.from(executors.ioExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe ({
                    if (it.getIntValue("code") == 1000){
                        poiList.clear()
                        val array = it.getJSONArray("data")
                        if (array != null && !array.isEmpty()){
                            keyword?.let {
                                pageIndex++
                                poiList.addAll(array)
                            }
                            a("location:search:poi:hideEmpty")
                        }else{
                            a("location:search:poi:empty")
                        }
                        a("location:search:poi:refresh")
                    }
                },{
                    a("location:search:poi:empty")
                    poiList.clear()
                    a("location:search:poi:refresh")})
        }
    }

    /**
     * keyword is set to null so loadMorePOI and toggleSearch make no request, and a textChanged
     * result still in flight adds nothing.
     */
    fun clearPOIList(){
        keyword = null
        poiList.clear()
        a("location:search:poi:refresh")
    }

    /**
     * The parent handles the selection before the select string is passed to a.
     */
    fun selectPOI(poi: JSONObject){
        parent.selectPOI(poi)
        a("location:search:poi:select")
    }
}
