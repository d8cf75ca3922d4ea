package com.eltator.ivwen.home.collection.adjust

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * The adjust-roles page's body: the topic's managers and commentators, one row each
 * ([AdjustItemController]), whose buttons tell [controller]'s model; the list loads once, so
 * paging stays off.
 */
class ListConfigurer(private val controller: CollectionAdjustJobsController) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        val activity = controller.D()
        layout.display {
            MPDataList<JSONArray, JSONObject, CollectionAdjustJobsModel.AdapterModel>(
                activity,
                controller.model.adapterModel,
                arrayListOf({ AdjustItemController(activity, controller, null) }),
                enableRefresh = false,
                enableLoadMore = false
            )
        }
    }
}
