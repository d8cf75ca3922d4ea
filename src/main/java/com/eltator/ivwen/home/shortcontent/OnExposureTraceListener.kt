package com.eltator.ivwen.home.shortcontent

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * Reports each card of the short content page's feed the first time it is wholly on screen, as a
 * "delivery_card" show with the card's mask_id, works_type and path (the same event family as the
 * page's other card reports).
 */
class OnExposureTraceListener(private val controller: ShortContentSecondController) : OnExposureListener {

    override fun onExposure(position: Int) {
        val card = controller.model.getListModel().items.getOrNull(position) as? JSONObject ?: return
        GrowthEventTracker.a().a("delivery_card", "show", JSONObject().apply {
            put("mask_id", card.getString("mask_id"))
            put("works_type", card.getIntValue("works_type"))
            put("path", controller.model.getPath(card))
        }.toJSONString())
    }

    override fun onVisibleRange(first: Int, last: Int) {
    }
}
