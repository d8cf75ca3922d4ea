package com.eltator.ivwen.home.collection.adjust

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * The adjust-roles page's body: the topic's managers and commentators, one row each
 * ([AdjustItemController]), whose buttons tell [outer]'s model; the list loads once, so
 * paging stays off. An overlay over the list shows the loading state and, when the topic has
 * nobody in a role, that there is nobody ([ContentConfigurer]).
 */
class ListConfigurer(val outer: CollectionAdjustJobsController) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        val activity = outer.D()
        layout.display {
            MPOverlay(activity, MPView(activity, R.layout.home_feed_card_overlay, ContentConfigurer(this@ListConfigurer)),
                MPDataList<JSONArray, JSONObject, CollectionAdjustJobsModel.AdapterModel>(
                    activity,
                    outer.model.adapterModel,
                    arrayListOf({ AdjustItemController(activity, outer, null) }),
                    enableRefresh = false,
                    enableLoadMore = false
                ))
        }
    }
}
