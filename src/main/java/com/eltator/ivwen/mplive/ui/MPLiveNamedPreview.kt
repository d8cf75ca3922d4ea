package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveListModel
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * The music of one category (its id and name set on [getListModel]), page by page from the live
 * music list, loaded when the screen is created.
 */
class MPLiveNamedPreview(activity: FragmentActivity, val model: MPLiveModel) : ViewController(activity) {

    class CategoryListModel(liveModel: MPLiveModel) : MPLiveListModel(liveModel) {
        private var id: Long = 0
        private var name: String = ""
        private var lastId = 0

        fun setId(id: Long) {
            this.id = id
        }

        fun setName(name: String) {
            this.name = name
        }

        override fun doPullRefresh() {
            items.clear()
            load(0, "MPDataList:event:pullrefresh")
        }

        override fun doLoadMore() {
            load(lastId, "MPDataList:event:loadmore")
        }

        private fun load(from: Int, event: String) {
            liveModel.loadCategoryMusic(id, from) { json ->
                json?.getJSONArray("data")?.let {
                    items.addAll(it)
                    if (items.size > 0) lastId = items.getJSONObject(items.size - 1).getIntValue("id")
                }
                notifyChanged(event)
            }
        }
    }

    private val listModel = CategoryListModel(model)
    private lateinit var list: MPDataList<com.alibaba.fastjson.JSONArray, JSONObject, CategoryListModel>

    fun getListModel(): CategoryListModel = listModel

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        list = MPDataList(activity, listModel, arrayListOf({ MPView(activity, R.layout.live_music_item) }))
        return list.build(inflater, container).also { setRootView(it) }
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        list.onHostCreate(host, savedInstanceState)
        listModel.load()
    }

    override fun onHostDestroy(host: Activity) {
        list.onHostDestroy(host)
        super.onHostDestroy(host)
    }
}
