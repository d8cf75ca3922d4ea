package com.eltator.ivwen.home.collection.announcement

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * The announcement page's body: the topic's announcement as a list of cards
 * ([AnnouncementItemController]), whose edit and cancel buttons tell [controller]'s model.
 */
class CollectionLayoutInit(private val controller: AnnouncementManagerController) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        val activity = controller.activity
        layout.display {
            MPDataList<JSONArray, JSONObject, AnnouncementManagerModel.AdapterModel>(
                activity,
                controller.model.adapterModel,
                arrayListOf({ AnnouncementItemController(activity, controller) }),
                enableRefresh = false,
                enableLoadMore = false
            )
        }
    }
}
