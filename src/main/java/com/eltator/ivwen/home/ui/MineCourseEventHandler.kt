package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPDataList
import kotlin.jvm.internal.Ref

internal class MineCourseEventHandler(
    private val growthFirst: Ref.ObjectRef<Any?>,
    private val growth: () -> Unit
) : (MPDataList<JSONArray, JSONObject, MPCourseMineModel.AdapterModel>, Any, String) -> Unit {

    override fun invoke(receiver: MPDataList<JSONArray, JSONObject, MPCourseMineModel.AdapterModel>, sender: Any, propertyName: String) {
        // Events are matched by property name. Unlisted names are ignored.
        when (propertyName) {
            "MPDataList:event:noMore" -> {
                // UI changes are posted to the refresher, so they run later on its queue, not
                // inside this call.
                receiver.refresher.post {
                    receiver.refresher.setLoadMoreEnabled(false)
                    receiver.setLoading(false)
                }
            }
            "HomeFeedCollectionModel:method:load" -> {
                // An explicit load resets the list to the top and shows the refresh spinner.
                receiver.refresher.post {
                    receiver.setLoading(true)
                    receiver.recyclerView.scrollToPosition(0)
                    receiver.refresher.setRefreshEnabled(true)
                    receiver.refresher.setRefreshing(true)
                }
            }
            "MineCourseAdapterModel:event:doPullRefresh" -> {
                receiver.refresher.post {
                    receiver.setLoading(true)
                    receiver.refresher.setLoadMoreEnabled(true)
                }
                // This is set right away, before the posted block above runs.
                growthFirst.element = growth
            }
        }
    }
}
