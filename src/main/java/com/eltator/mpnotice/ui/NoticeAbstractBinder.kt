/*
 * Binds an item's abstract text. Items with a non-empty img hide it; all other items show the
 * abstract and pick a click listener based on whether ext holds works_uri. Both listeners receive
 * this binder so they can read its data.
 */
package com.eltator.mpnotice.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView

class NoticeAbstractBinder(
    val scope: ItemBinder,
    val mpView: MPView,
    val jsonViewData: JSONObject
) : (TextView) -> Unit {

    override fun invoke(abstractTextView: TextView) {
        abstractTextView.apply {
            if (jsonViewData.containsKey("img") && !TextUtils.isEmpty(jsonViewData.getString("img"))) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = jsonViewData.getString("abstract")
                // runCatching turns a missing ext, which would throw here, into false, which falls
                // back to SecondaryUriClickListener.
                if (runCatching { jsonViewData.getJSONObject("ext").containsKey("works_uri") }.getOrDefault(false)) {
                    setOnClickListener(SecondaryWorksUriClickListener(this@NoticeAbstractBinder))
                } else {
                    setOnClickListener(SecondaryUriClickListener(this@NoticeAbstractBinder))
                }
            }
        }
    }
}
