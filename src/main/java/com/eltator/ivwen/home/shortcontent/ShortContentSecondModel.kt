package com.eltator.ivwen.home.shortcontent

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.logic.HomeServiceProvider
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.logic.BaseFeedModel
import com.umeng.apm.monitor.HomeService
import com.eltator.ivwen.app.MPApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * A short content opened on its own page (/short/content/second): the content the page was opened
 * with ([data]) first, then the short content feed after it ([feedModel], the feed list's "short"
 * channel), with BaseFeedModel's card actions; and when the reader left and came back.
 */
class ShortContentSecondModel : BaseFeedModel() {

    override val homeService: HomeService by lazy { HomeServiceProvider.getHomeService() }

    override val adapterModel = AdapterModel(this)

    /** The short content the page was opened with (the "data" extra), or null. */
    var data: JSONObject? = null

    /** The source keys of the page that opened this one. */
    var sourceMap: Map<String, String>? = null

    /** When the page last came to the front. */
    var resumeTime = 0L

    private var leaveTime = 0L
    private var appResumed = false
    private var detailClosed = true

    /** The page's list. */
    val feedModel: AdapterModel get() = adapterModel

    /** The cards shown, as the page keeps them while it is in the background. */
    val cacheData: JSONArray get() = adapterModel.items

    fun getListModel(): AdapterModel = adapterModel

    fun getApiService(): HomeService = homeService

    /** Whether a card's detail (or its video) is closed again. */
    fun setDetailClosed(closed: Boolean) {
        detailClosed = closed
    }

    /** When the app went to the background from a card's detail. */
    fun setLeaveTime(time: Long) {
        leaveTime = time
    }

    fun setAppResumed(resumed: Boolean) {
        appResumed = resumed
    }

    /** Tells the page's views about a page event ("page:onResume", "shortContentList:onPause"). */
    fun recordPage(event: String) {
        a(event)
    }

    /** Keeps [list] as the page's cards (the list's views hear "shortContentList:cache"). */
    fun updateCacheData(list: JSONArray) {
        a("shortContentList:cache", list)
    }

    /** Tells the server that a card does not belong where it is shown (works/feedback). */
    fun doFeedback(params: JSONObject) {
        homeService.aK(params)
            .subscribeOn(Schedulers.from(MPApplication.getInstance().executor as Executor))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(RxViewModel.ActionHandler(this))
    }

    override fun load() {
        adapterModel.doPullRefresh()
    }

    /** The opened content, then the "short" feed paged by its cursor. */
    class AdapterModel(parent: ShortContentSecondModel) :
        HomeDiscoverTabModel.ChannelAdapterModel(parent, parent.homeService, MPApplication.getInstance().executor as Executor, "short") {
        private val second = parent

        override fun addPage(first: Boolean, list: JSONArray) {
            if (first) {
                items.clear()
                second.data?.let { items.add(it) }
            }
            val opened = second.data?.getString("mask_id")
            list.forEach {
                if (opened == null || (it as? JSONObject)?.getString("mask_id") != opened) items.add(it)
            }
        }
    }
}
