/*
 * Dispatches named events for the following list and posts each action to the list's view. The
 * load event only jumps to the top without starting a pull refresh. The noMore event notifies the
 * adapter instead of changing load-more. Unknown names and the sender are ignored.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.MineFollowingModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.umeng.apm.monitor.ThreeArgFunction

object ListEventDispatcher : ThreeArgFunction<MPDataList<JSONArray, JSONObject, MineFollowingModel.AdapterModel>, Any, String, Unit> {
    override fun invoke(
        dataList: MPDataList<JSONArray, JSONObject, MineFollowingModel.AdapterModel>,
        sender: Any,
        propertyName: String,
    ) {
        when (propertyName) {
            "HomeFeedCollectionModel:method:load" -> {
                dataList.view.post { dataList.recyclerView.scrollToPosition(0) }
            }
            "List:method:scrollToTop" -> {
                dataList.view.post { dataList.recyclerView.smoothScrollToPosition(0) }
            }
            "MPDataList:event:noMore" -> {
                dataList.view.post { dataList.recyclerView.adapter?.notifyDataSetChanged() }
            }
        }
    }
}
