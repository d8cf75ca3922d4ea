/*
 * Setup for each list built by CreateDataListBlock: registers PropertyChangedBlock so the list
 * handles the model's load event.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.logic.MPLiveListModel
import com.eltator.ivwen.mvvm2.ui.MPDataList

internal object SetupDataListBlock :
    Function1<MPDataList<JSONArray, JSONObject, MPLiveListModel>, Unit> {
    override fun invoke(dataList: MPDataList<JSONArray, JSONObject, MPLiveListModel>) {
        dataList.onPropertyChanged(PropertyChangedBlock)
    }
}
