/*
 * Fetches one collection's announcement and keeps its fields. The outer load() checks
 * collectionId, posts a start event and hands off to AdapterModel.load. That method sends the id
 * to the home service, replaces items with the single data object and copies its title, url, type
 * and article fields onto the parent. It then refreshes the list. Success, error and failure all
 * finish with the same two completion events. init creates the adapter model and then injects
 * dependencies through reflection.
 */
package com.eltator.ivwen.home.collection.announcement

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.HomeComponent
import com.eltator.ivwen.home.HomeDependencyModule
import com.eltator.ivwen.home.logic.BaseFeedAdapterModel
import com.eltator.ivwen.home.logic.BaseFeedModel
import com.umeng.apm.monitor.axz

class AnnouncementManagerModel : BaseFeedModel() {
    /**
     * Paging is unused: pull-refresh and load-more do nothing, and load fills items with at most
     * one entry.
     */
    class AdapterModel(val parent: AnnouncementManagerModel) : BaseFeedAdapterModel() {
        override fun doPullRefresh() {
        }

        override fun doLoadMore() {

        }

        fun getItem(position: Int): Any {
            return getItemData(position)
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemData(position: Int): JSONObject {
            // position must be inside items and point at a non-null object.
            return items.getJSONObject(position)!!
        }

        private var lastId: String = ""
        override fun load() {
            val service: axz = parent.homeService
            val params = JSONObject()
            params.put("collection_id", parent.collectionId)
            service.ao(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    // Clearing first means a response without data leaves an empty list instead of
                    // the previous announcement.
                    items.clear()
                    if (t.containsKey("data")) {
                        val data = t.getJSONObject("data")
                        data?.let {
                            items.add(it)
                            // title and url must be present, or the assertions throw before
                            // refreshList.
                            parent.announcementName = it.getString("title")!!
                            parent.url = it.getString("url")!!
                            parent.type = it.getIntValue("type")
                            // The inner it is the article. When article is absent, the four fields
                            // below keep their earlier values.
                            it.getJSONObject("article")?.let {
                                parent.maskId = it.getString("mask_id")!!
                                parent.cover = it.getString("cover_img_url")!!
                                parent.abstract = it.getString("abstract")!!
                                parent.articleTitle = it.getString("title")!!
                            }
                        }
                    }
                    refreshList()
                    // This is the same event pair that onError and onFailure send.
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                }

                override fun onError(e: Throwable) {
                    // Here the events go out before super.onError. onFailure calls super first.
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                    super.onError(e)
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                }
            })
        }
    }

    override val homeService: axz
        get() = MPApplication.getInstance().appComponent().api().a(axz::class.java)

    override fun load() {
        // An id of 0 skips the request. The completion event alone lets listeners stop waiting.
        if (collectionId == 0) {
            notifyChanged("MPDataList:event:doLoadMore")
        } else {
            notifyChanged("MPDataList:event:doStart")
            adapterModel.load()
        }
    }

    override val adapterModel: AdapterModel
    var collectionId: Int = 0
    var announcementName: String = ""
    var articleTitle: String = ""
    var abstract: String = ""
    var cover: String = ""
    var maskId: String = ""
    var url: String = ""
    private var collectionName: String = ""
    /**
     * type stays 1 until a response sets it.
     */
    var type: Int = 1

    init {
        adapterModel = AdapterModel(this)
        try {
            // If no inject overload matches this class, or the call fails, the exception is caught
            // and construction continues without injection.
            val method = HomeComponent::class.java!!.getMethod("inject", javaClass) // 反射注入
            val component = HomeDependencyModule.component
            method.invoke(component, *arrayOf<Any>(this))
        } catch (e: Exception) {
        }
    }
}
