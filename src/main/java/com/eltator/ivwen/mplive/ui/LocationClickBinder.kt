/*
 * Attaches a click handler that refreshes the room's location. Each click asks for the location
 * permission group, and if it is granted, asks LocationHelper for one fix. A fix writes longitude,
 * latitude and city into the model's live_settings object. Denial, a failed fix and success all
 * end in showLocation, which replaces the in-progress text once a callback arrives.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.PermissionConstants
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.ivwen.tools.LocationHelper

class LocationClickBinder(private val model: MPLiveModel, private val receiver: MPView, private val locationInfo: LocationHelper) : (View) -> Unit {
    override fun invoke(v: View) {
        // invoke only installs the listener, and a second call on the same view replaces the
        // earlier listener.
        v.setOnClickListener {
            // Each click sets the label to the in-progress text; the location is stored and shown
            // once the permission answer and a single fix have come back.
            receiver.bind<TextView>(R.id.live_room_settings_location_txt) {
                text = "定位中"
                // The cast needs receiver.D() to be an Activity, or the click throws
                // ClassCastException.
                val activity = receiver.D() as Activity
                val settingsJob = model.data.getJSONObject("live_settings")
                // showLocation reads "location" when it is called, not when it is declared. On
                // denial or failure it therefore shows the city stored before this click, and
                // after a success with an empty city it shows "火星".
                fun showLocation() {
                    text = if (!TextUtils.isEmpty(settingsJob.getString("location"))) settingsJob.getString("location") else "火星"
                }
                // The callback object captures the TextView receiver, so whichever answer arrives
                // later updates the label bound here.
                PermissionRequest.with(activity).permissions(*PermissionConstants.PermissionGroups.LOCATION).request(object : PermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        locationInfo.requestSingleLocation(activity, object : LocationHelper.LocationResultListener {
                            override fun onSuccess() {
                                // Longitude, latitude and city of the fresh fix are stored. An
                                // empty city is stored as "".
                                settingsJob["longitude"] = locationInfo.longitude
                                settingsJob["latitude"] = locationInfo.latitude
                                settingsJob["location"] = if (!TextUtils.isEmpty(locationInfo.city)) locationInfo.city else ""
                                showLocation()
                            }

                            override fun onFailure() = showLocation()
                        })
                    }

                    // The never flag is ignored, so a permanent denial is handled the same as a
                    // one-off denial.
                    override fun onDenied(permissions: List<String>, never: Boolean) = showLocation()
                })
            }
        }
    }
}
