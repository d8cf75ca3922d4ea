package com.eltator.ivwen.mpmine.main.other

import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.bct

/** The pen by the name: on the user's own page it edits the account, on a followed author's the memo name. */
internal class EditAccountBinder(private val user: JSONObject) : (View) -> Unit {
    override fun invoke(pen: View) {
        val own = TextUtils.equals(bct.a().i(), user.getString("user_id"))
        pen.visibility = if (own || user.getBooleanValue("followed")) View.VISIBLE else View.GONE
    }
}
