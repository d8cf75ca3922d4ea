package com.eltator.ivwen.home.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.home.logic.HomeFollowingModel.HomeTalkDetailModel.HomeTalkDetailAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.mpui.ExposureReporter

/**
 * Runs exposure reporting each time scrolling settles.
 */
class ExposureScrollListener(private val controller: HomeTalkDetailController, private val dataList: MPDataList) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // 0 is RecyclerView.SCROLL_STATE_IDLE.
        if (newState == 0) {
            (recyclerView.layoutManager as? LinearLayoutManager)?.also { layoutManager ->
                val start = layoutManager.findFirstCompletelyVisibleItemPosition()
                val end = layoutManager.findLastCompletelyVisibleItemPosition()
                controller.triggerCardCommentsExposure(start, end)
                // Comments use fully visible positions, while votes also count partly visible
                // ones.
                controller.triggerVoteExposure(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
                val count = end - start + 1
                // A position of -1 means nothing is fully visible, so that range is skipped. For
                // example, start 2 and end 5 covers 4 items.
                if (count > 0 && (start >= 0 && end >= 0)) {
                    val list = mutableListOf<String>()
                    for (j in start..end) {
                        // Positions past the data source's items are skipped.
                        if (j >= (dataList.model as HomeTalkDetailAdapterModel).talkModel.dataSource.items.size) {
                            continue
                        }
                        (dataList.model as HomeTalkDetailAdapterModel).talkModel.dataSource.getItem(j).run {
                            val maskId = this.getString("mask_id")
                            val worksType = this.getString("works_type")
                            if (!maskId.isNullOrBlank() && !worksType.isNullOrBlank()) {
                                // Entries look like "abc_3". Items missing either field are left
                                // out.
                                list.add("${maskId}_${worksType}")
                            }
                        }
                    }
                    // The report is sent even when no entry qualified.
                    ExposureReporter.reportExposure(dataList.activity as Context, (dataList.model as HomeTalkDetailAdapterModel).talkModel.collectionId, ArrayList(list))
                }
            }
        }
    }
}
