/*
 * A no-argument callback that calls doPraise on the controller's model with the course data and
 * the source-key map built from that same data.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject

/**
 * 以课程数据调用 model 的提交方法。
 */
class SubmitViewDataCallback(private val owner: MineCourseController,
                             private val jsonViewData: JSONObject) : Function0<Unit> {
    override fun invoke() {
        submitViewData()
    }

    private fun submitViewData() {
        owner.model.doPraise(jsonViewData, owner.model.getSourceKeyMap(jsonViewData))
    }
}
