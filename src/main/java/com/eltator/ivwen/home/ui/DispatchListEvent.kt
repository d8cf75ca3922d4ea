/*
 * Handles named list events for the course list, and each action is posted on the refresh layout.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.MineCourseModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

val dispatchListEvent: MPDataList<JSONArray, JSONObject, MineCourseModel.AdapterModel>.(Any, String) -> Unit =
    { _, name ->
        when (name) {
            "HomeFeedCollectionModel:method:load" -> refreshLayout.post {
                // The loading state is set before the list jumps to the top and the pull refresh
                // starts.
                refreshLayout.setLoading(true)
                recyclerView.scrollToPosition(0)
                adapterModel.doPullRefresh()
            }
            "List:method:scrollToTop" -> refreshLayout.post {
                recyclerView.smoothScrollToPosition(0)
            }
            "MPDataList:event:noMore" -> refreshLayout.post {
                // Load-more stays off after this, and nothing here turns it back on.
                refreshLayout.setLoadMoreEnabled(false)
                refreshLayout.setLoading(false)
            }
        }
    }
