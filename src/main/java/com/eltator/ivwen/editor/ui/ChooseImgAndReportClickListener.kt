/*
 * Wraps another click listener so that each click first runs the wrapped image-choosing action and
 * then sends a fixed growth tracking event with a small JSON extra.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.GrowthEventTracker

/** 选图点击上报：先触发 doChooseImg，再上报埋点 moban/moban_ghbj_click */
class ChooseImgAndReportClickListener(
    private val doChooseImg: View.OnClickListener
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The wrapped listener runs before tracking, so if it throws, no event is reported.
        doChooseImg.onClick(view)
        val tracker = GrowthEventTracker.a()
        val extJson = JSONObject().apply {
            put("sign", "red")
            put("name", "")
            put("", "-1")
            put("type", "article")
            put("tag", "")
        }
        tracker.a("moban", "moban_ghbj_click", extJson.toJSONString())
    }
}
