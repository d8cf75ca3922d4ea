/*
 * Sets a follow button's labels and state from relation_type inside the notice's ext object, then
 * attaches a FollowClickListener that carries this binder, that type and the button.
 */
package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton

class RelationButtonBinder(val scope: ItemBinder, val mpView: MPView,
                           val jsonViewData: JSONObject) : Function1<CircleProgressButton, Unit> {
    override fun invoke(p1: CircleProgressButton) {
        bindRelation(p1)
    }

    fun bindRelation(layout: CircleProgressButton) {
        if (jsonViewData.containsKey("ext")) {
            val relationType = jsonViewData.getJSONObject("ext").getIntValue("relation_type")
            // Type 3 shows 回关 instead of 关注, and type 1 shows 互相关注 instead of 已关注. applyState gets
            // true only for 0 or 3, and a missing relation_type reads as 0.
            layout.setNormalText(if (relationType == 3) "回关" else "关注")
                    .setSelectedText(if (relationType == 1) "互相关注" else "已关注")
                    .applyState(relationType == 0 || relationType == 3)
            layout.setOnClickListener(FollowClickListener(this, relationType, layout))
        }
    }
}
