/*
 * Turns a charge-list response into view-model state. A non-empty data.list sets the tips and
 * replaces the charge list, then signals a refresh. An empty or unreadable response signals an
 * error instead. Every path ends with a hideWaiting notification.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.flow.FlowCollector

class ChargeResultCollector(private val viewModel: YuewenChargeViewModel) : FlowCollector<JSONObject> {
    override suspend fun emit(value: JSONObject) {
        try {
            val jsonArray = value.getJSONObject("data").getJSONArray("list")
            if (!jsonArray.isEmpty()) {
                var tipString = "1. 书币仅限安卓移动设备上使用\n2. 充值比例是1元=100书币"
                try {
                    val tips: JSONArray = value.getJSONObject("data").getJSONArray("tips")
                    // Joins the tips with newlines. An empty tips array makes reduce throw, so the
                    // default text stays.
                    tipString = tips.reduce { acc, s ->
                        "${acc as String}\n${s as String}"
                    }.toString()
                } catch (e:Exception) {
                    // missing or malformed tips keep the default text
                }
                viewModel.setTips(tipString)
                // Cleared before addAll so the list holds only this response's entries.
                viewModel.getChargeList().clear()
                viewModel.getChargeList().addAll(jsonArray)
                viewModel.notifyChanged("yuewen:charge:refreshDataset")
            } else {
                viewModel.notifyChanged("yuewen:charge:refreshDataset:error")
            }
        } catch (e: Exception) {
            viewModel.notifyChanged("yuewen:charge:refreshDataset:error")
        }
        viewModel.notifyChanged("yuewen:charge:hideWaiting")
    }

}
