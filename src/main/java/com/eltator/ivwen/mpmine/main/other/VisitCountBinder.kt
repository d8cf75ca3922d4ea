package com.eltator.ivwen.mpmine.main.other

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.FormatUtils
import com.umeng.apm.monitor.SafeJsonGetters

internal class VisitCountBinder(private val user: JSONObject, private val unitsTextSize: Int) : Function1<TextView, Unit> {
    override fun invoke(visitCount: TextView) {
        // Reads visit_count through SafeJsonGetters.c, and the units are drawn at unitsTextSize.
        visitCount.text = FormatUtils.formatCountWithSpan(SafeJsonGetters.c(user, "visit_count", true), unitsTextSize)
    }
}
