package com.eltator.ivwen.mpmine.main.other

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

/** The author's certification row (icon and description of the author's "qualification"); hidden when both are empty. */
class CertificationInfoSetter(private val layout: MPLayout) {
    fun setupMyCertificationInfo(author: JSONObject) {
        val qualification = author.getJSONObject("qualification") ?: JSONObject()
        val iconUrl = SafeJsonGetters.a(qualification, "icon", true)
        val desc = SafeJsonGetters.a(qualification, "description", true)
        layout.withView<View>(R.id.v_qua_container) {
            visibility = if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(desc)) View.GONE else View.VISIBLE
        }
        layout.withView<MPDraweeView>(R.id.v_qua_icon) {
            visibility = if (TextUtils.isEmpty(iconUrl)) View.GONE else View.VISIBLE
            if (!TextUtils.isEmpty(iconUrl)) setImageUrl(iconUrl)
        }
        layout.withView<TextView>(R.id.v_qua_text) {
            visibility = if (TextUtils.isEmpty(desc)) View.GONE else View.VISIBLE
            text = desc
        }
    }
}
