package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.MineCourseModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

val dispatchListEvent: MPDataList<JSONArray, JSONObject, MineCourseModel.AdapterModel>.(Any, String) -> Unit =
    { _, name ->
        when (name) {
            "HomeFeedCollectionModel:method:load" -> getRefreshLayout().post {
                // Loading is shown and the list jumps to the top before the refresh starts.
                setLoading(true)
                getRecyclerView().scrollToPosition(0)
                getDataModel().doPullRefresh()
            }
            "List:method:scrollToTop" -> getRefreshLayout().post {
                getRecyclerView().smoothScrollToPosition(0)
            }
            "MPDataList:event:noMore" -> getRefreshLayout().post {
                // Load-more stays off after this; nothing here turns it back on.
                getRefreshLayout().setLoadMoreEnabled(false)
                setLoading(false)
            }
        }
    }
