/*
 * Reports which feed cards are visible. exposureRecommendInfo reads the visible position range
 * from the LinearLayoutManager and returns early if either end falls outside the adapter. It then
 * passes each visible CollectionFeedItem, with its view, to CardExposureTracker.expose.
 */
package com.umeng.apm.monitor

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.home.collection.home.channel.CardExposureTracker

class ExposureHelper {

    companion object {
        /**
         * Returns a new instance on each call, not a shared one.
         */
        fun getInstance() = ExposureHelper()
    }

    fun exposureRecommendInfo(
        recyclerView: RecyclerView,
        itemList: ArrayList<Any>
    ) {
        (recyclerView.layoutManager as LinearLayoutManager).run {
            val min = this.findFirstVisibleItemPosition()
            val max = this.findLastVisibleItemPosition()
            // Both positions are -1 when nothing is visible. With 5 adapter items, a max of 5 also
            // returns early.
            if (min < 0
                || min >= (recyclerView.adapter?.itemCount ?: 0)
                || max < 0
                || max >= (recyclerView.adapter?.itemCount ?: 0)
            ) {
                return
            }
            //RecyclerView block view 距离view顶部位置
            val rect = IntArray(2)
            recyclerView.getLocationOnScreen(rect)
            for (i in min..max) {
                //item View
                val cardView = this.findViewByPosition(i)
                // itemList is indexed by adapter position, so it must hold at least as many
                // entries as the adapter reports.
                if(itemList[i] is CollectionFeedItem){
                    CardExposureTracker.expose(cardView,itemList[i] as CollectionFeedItem)
                }
            }
        }
    }
}
