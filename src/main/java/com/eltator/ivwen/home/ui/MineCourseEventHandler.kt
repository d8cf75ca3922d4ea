/*
 * Reacts to named events from a course list's MPDataList by driving its refresh layout. Any other
 * property name is ignored, and the sender is never read. Layout changes go through
 * refreshLayout.post, so they run later on the UI thread rather than during the call.
 */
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
        when (propertyName) {
            "MPDataList:event:noMore" -> {
                receiver.refreshLayout.post {
                    receiver.refreshLayout.setLoadMoreEnabled(false)
                    receiver.refreshLayout.setLoading(false)
                }
            }
            "HomeFeedCollectionModel:method:load" -> {
                receiver.refreshLayout.post {
                    receiver.refreshLayout.setLoading(true)
                    receiver.recyclerView.scrollToPosition(0)
                    receiver.refreshLayout.setRefreshEnabled(true)
                    receiver.refreshLayout.setRefreshing(true)
                }
            }
            "MineCourseAdapterModel:event:doPullRefresh" -> {
                receiver.refreshLayout.post {
                    receiver.refreshLayout.setLoading(true)
                    receiver.refreshLayout.setLoadMoreEnabled(true)
                }
                // This is set outside the post, so the shared box holds growth as soon as a
                // pull-refresh event arrives, and any holder of the same Ref can read it.
                growthFirst.element = growth
            }
        }
    }
}
