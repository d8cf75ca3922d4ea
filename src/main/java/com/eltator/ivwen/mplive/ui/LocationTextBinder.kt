package com.eltator.ivwen.mplive.ui

import android.text.TextUtils
import android.widget.TextView
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.tools.LocationHelper

class LocationTextBinder(private val model: MPLiveModel, private val locationInfo: LocationHelper) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        val text = model.data.getJSONObject("live_settings").getString("location")
        // The fallback depends on the helper's city being empty, not on the stored location value.
        textView.text = if (TextUtils.isEmpty(locationInfo.city)) "火星" else text
    }

}
