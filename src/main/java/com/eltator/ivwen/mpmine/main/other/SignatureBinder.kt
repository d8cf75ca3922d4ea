/*
 * Fills a TextView with the user's signature field and hides the view when that field is empty.
 */
package com.eltator.ivwen.mpmine.main.other

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

internal class SignatureBinder(private val user: JSONObject) : Function1<TextView, Unit> {
    override fun invoke(signature: TextView) {
        val signatureStr = SafeJsonGetters.a(user, "signature", true)
        // TextUtils.isEmpty also treats null as empty, so a missing signature collapses the view
        // with GONE as well.
        signature.visibility = if (TextUtils.isEmpty(signatureStr)) View.GONE else View.VISIBLE
        signature.text = signatureStr
    }
}
