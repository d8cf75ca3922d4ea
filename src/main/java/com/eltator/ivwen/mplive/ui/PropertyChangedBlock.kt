/*
 * List-level property handler: on the page model's load event it posts ScrollToTopRunnable to the
 * refresh layout, so scrolling and refreshing run later on that view's message queue.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.logic.MPLiveListModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

internal object PropertyChangedBlock :
    Function3<MPDataList<JSONArray, JSONObject, MPLiveListModel>, Any, String, Unit> {
    override fun invoke(
        ctrl: MPDataList<JSONArray, JSONObject, MPLiveListModel>,
        sender: Any,
        propertyId: String
    ) {
        // Any other property id is ignored.
        when (propertyId) {
            // 加载后回到顶部并开始刷新
            "PageModel:event:load" -> {
                ctrl.refreshLayout.post(ScrollToTopRunnable(ctrl))
            }
        }
    }
}
