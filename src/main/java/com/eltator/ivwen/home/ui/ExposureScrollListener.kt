/*
 * Reports which feed rows the user saw once a scroll settles. When the RecyclerView stops, the
 * listener reads row positions from its LinearLayoutManager. It passes the fully visible range to
 * the comment trace and the partly visible range to the vote trace. It then builds
 * mask_id_works_type keys for the fully visible rows and sends them, with the collection id, to
 * CollectionBrowseReporter.
 */
package com.eltator.ivwen.home.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeTalkModel.HomeTalkDetailModel.AdapterModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.mpui.CollectionBrowseReporter

class ExposureScrollListener(private val controller: HomeTalkDetailController, private val dataList: MPDataList<JSONArray, JSONObject, AdapterModel>) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so this runs once per settled scroll rather
        // than on every frame.
        if (newState == 0) {
            (recyclerView.layoutManager as? LinearLayoutManager)?.also { layoutManager ->
                val start = layoutManager.findFirstCompletelyVisibleItemPosition()
                val end = layoutManager.findLastCompletelyVisibleItemPosition()
                controller.cardCommentsExposureTrace(start, end)
                // Votes count rows that are only partly on screen, while the comment trace and the
                // report below use fully visible rows only.
                controller.voteExposureTrace(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
                val count = end - start + 1
                // The find*CompletelyVisible* calls return -1 when no row fits fully; start=-1 and
                // end=-1 give count 1, so the sign checks are what reject that case.
                if (count > 0 && (start >= 0 && end >= 0)) {
                    val list = mutableListOf<String>()
                    for (j in start..end) {
                        // Positions at or past the model's item count are skipped rather than
                        // read.
                        if (j >= dataList.adapterModel.items.size) {
                            continue
                        }
                        dataList.adapterModel.getItem(j).run {
                            val maskId = this.getString("mask_id")
                            val worksType = this.getString("works_type")
                            // A row missing either field adds no key, and the report below is
                            // still sent if no keys were collected.
                            if (!maskId.isNullOrBlank() && !worksType.isNullOrBlank()) {
                                list.add("${maskId}_${worksType}")
                            }
                        }
                    }
                    CollectionBrowseReporter.report(dataList.activity as Context, dataList.adapterModel.parent.collectionId, ArrayList(list))
                }
            }
        }
    }
}
