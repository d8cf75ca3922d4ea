/*
 * Fills a TextView with the location stored in the model's live_settings. When that value is empty
 * it falls back to "火星", the same text LocationClickBinder shows.
 */
package com.eltator.ivwen.mplive.ui

import android.text.TextUtils
import android.widget.TextView
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.tools.LocationHelper

class LocationTextBinder(private val model: MPLiveModel, private val locationInfo: LocationHelper) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        val text = model.data.getJSONObject("live_settings").getString("location")
        // The fallback depends on the stored location value being empty.
        textView.text = if (TextUtils.isEmpty(text)) "火星" else text
    }

}
