/*
 * Loads the selected channel's feed pages from homeService into feedsAll and announces each
 * outcome through a with string keys. getSelected asks for page curPage. It prepends results on
 * refresh, appends them otherwise, and advances curPage only after a non-empty page.
 * getFeedItemModel creates item models that point back here and relays three of their keys upward.
 * homeService must be assigned before getSelected is called.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.bct

/**
 * 精选列表模型
 */
class SelectedModel : AbstractViewModel() {
    lateinit var accountService: MPAccountService
    lateinit var cache: MPCache
    lateinit var executors: ModelExecutors
    lateinit var homeService: axz
    /**
     * Accumulated entries across pages; nothing in this class clears it, so a refresh adds to what
     * is already there.
     */
    var feedsAll = JSONArray()
    var classTag = 9006
    var classTagName = "精选"
    var isEmpty: Boolean = true
    private var isFirstRequestDiscoveryIndex: Boolean = true
    /**
     * Built once at construction from classTag's initial 9006; changing classTag later leaves this
     * string unchanged.
     */
    private var feedStoreChannelReadlist = "feeds:readlist:" + bct.a().i() + ":" + classTag
    /**
     * Next page to request, starting at 1.
     */
    var curPage = 1
    var uriKeyMap: HashMap<String, String>? = null

    override fun load() {
    }

    fun getSelected(isRefresh: Boolean) {
        val params = JSONObject()
        params["page"] = curPage

        homeService.t(params)
                .safeSubscribe(object : AbstractViewModel.SafeObserver<JSONObject>(this@SelectedModel) {
                    override fun onResponse(t: JSONObject) {
                        super.onResponse(t)

                        // A reply without a data key counts as an error, while a null or empty
                        // array counts as no data; neither case changes curPage.
                        if (!t.containsKey("data")) {
                            this@SelectedModel.a("channle:selected:load:error")
                            return
                        }

                        val feeds = t.getJSONArray("data")
                        if (feeds == null || feeds.size == 0) {
                            this@SelectedModel.a("channle:selected:load:nodata")
                            return
                        }
                        // For example, after page 1 is appended curPage is 2; a refresh then
                        // fetches page 2 and inserts it at index 0, ahead of page 1.
                        if (isRefresh) {
                            feedsAll.addAll(0, feeds)
                        } else {
                            feedsAll.addAll(feeds)
                        }
                        ++curPage
                        this@SelectedModel.a("channle:selected:load")

                    }

                    // Error codes and thrown failures both end in the same error key after the
                    // base handling runs.
                    override fun onErrorCode(code: Int) {
                        super.onErrorCode(code)
                        this@SelectedModel.a("channle:selected:load:error")
                    }

                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                        this@SelectedModel.a("channle:selected:load:error")
                    }
                })
    }

    fun getFeedItemModel(): SelectedItemModel {
        // Each call makes a new item and a new listener; no reference to either is kept here.
        val feedItemModel: SelectedItemModel = SelectedItemModel(this)
        feedItemModel.addOnPropertyChangedListener(object : Observable.OnPropertyChangedListener {
            override fun onPropertyChanged(sender: Any, propertyName: String) {

                if (propertyName != null) {
                    // Only these three keys are forwarded. Two keep their names, item pull-refresh
                    // is renamed to "feeds:pullrefresh:now", and any other key is dropped.
                    when (propertyName) {
                        "feeds:item:changed" -> {
                            this@SelectedModel.a(propertyName, sender!!)
                        }
                        "feeds:item:pullrefresh" -> {
                            //下拉刷新触发
                            this@SelectedModel.a("feeds:pullrefresh:now", sender!!)
                        }
                        "feeds:pullrefresh:notify" -> {
                            this@SelectedModel.a(propertyName, sender!!)
                        }
                    }
                }

            }
        })
        return feedItemModel
    }


    /**
     * Uses classTagName, "精选" unless reassigned, as the channel.
     */
    fun channelRefreshLoadMoreTrack(refreshType: String) {
        channelRefreshLoadMoreTrack(classTagName, refreshType)
    }



    fun channelRefreshLoadMoreTrack(tagName: String, refreshType: String) {
        // Sends a {channel, type} object under the channel refresh key.
        val obj = JSONObject()
        obj["channel"] = tagName
        obj["type"] = refreshType
        a("feeds:channel_refresh_new", obj)
    }

}
