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
            lastId = 0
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

    /** Downloads a piece before it plays (PlayClickListener). */
    val publisher = MusicPublisher(activity)
    private lateinit var list: MPDataList<com.alibaba.fastjson.JSONArray, JSONObject, CategoryListModel>

    fun getListModel(): CategoryListModel = listModel

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        list = NamedPreviewListBlock(this, model)()
        return list.build(inflater, container).also { setRootView(it) }
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        list.onHostCreate(host, savedInstanceState)
        model.addOnPropertyChangedListener(this)
        listModel.load()
    }

    /** A refresh of the room's model (a piece plays or pauses) redraws the rows. */
    override fun doUpdate(sender: Any?, propertyName: String?) {
        if (propertyName == "MPLiveModel:event:refresh") {
            list.doUpdate(sender ?: this, "MPDataList:event:refresh")
        }
    }

    override fun onHostDestroy(host: Activity) {
        model.removeOnPropertyChangedListener(this)
        list.onHostDestroy(host)
        super.onHostDestroy(host)
    }
}
