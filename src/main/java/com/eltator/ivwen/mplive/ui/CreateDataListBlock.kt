/*
 * Builds a refreshable list over the shared model for a pager position; item views come from
 * CreateViewBlock and list setup from SetupDataListBlock.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.logic.MPLiveListModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.umeng.apm.monitor.ViewController

internal class CreateDataListBlock(
    val controller: MPLiveMusicListController,
    private val model: MPLiveListModel
) : Function1<Int, ViewController> {
    /**
     * The position is not read, so every call yields a new list bound to the same model.
     */
    override fun invoke(position: Int): ViewController =
        MPDataList<JSONArray, JSONObject, MPLiveListModel>(
            controller.activity,
            model,
            arrayListOf(CreateViewBlock(this)),
            SetupDataListBlock,
            enableRefresh = true
        )
}
