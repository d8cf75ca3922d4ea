package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.tools.LocationHelper

class LocationClickBinder(private val model: MPLiveModel, private val receiver: MPView, private val locationInfo: LocationHelper) : (View) -> Unit {
    override fun invoke(v: View) {
        v.setOnClickListener {
            // Each click sets the label to the in-progress text, then overwrites it in the same
            // click.
            receiver.bind<TextView>(R.id.live_room_settings_location_txt) {
                text = "定位中"
                locationInfo.requestLocationWithPermission(receiver.D() as Activity)
                // Longitude, latitude and city are read right after the request call, so whatever
                // the helper holds at that moment is stored. An empty city is stored as "".
                val settingsJob = model.data.getJSONObject("live_settings")
                settingsJob["longitude"] = locationInfo.longitude
                settingsJob["latitude"] = locationInfo.latitude
                settingsJob["location"] = if (!TextUtils.isEmpty(locationInfo.city)) locationInfo.city else ""
                // With an empty stored location, the label shows the fallback text.
                text = if (!TextUtils.isEmpty(settingsJob.getString("location"))) settingsJob.getString("location") else "火星"
            }
        }
    }
}
