package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.os.Bundle
import com.eltator.ivwen.tools.LocationHelper

/** Locates the device once (through the app's [LocationHelper]) for the location picker. */
object LBSHelper {

    /** A fix: where the device is and the city it is in. */
    data class LocationInfo(val latitude: Double, val longitude: Double, val city: String?)

    interface LocationResult {
        fun onLocationSuccess(locationInfo: LocationInfo?)

        fun onLocationFail(errorCode: Int, error: String?)

        fun onStatusChanged(s: String?, i: Int, bundle: Bundle?)
    }

    /** Asks for one fresh fix and hands it to [result]; without the location permission it fails. */
    @JvmStatic
    fun locate(activity: Activity, askPermission: Boolean, fresh: Boolean, result: LocationResult) {
        val helper = LocationHelper.getInstance()
        helper.requestSingleLocation(activity, object : LocationHelper.LocationResultListener {
            override fun onSuccess() = result.onLocationSuccess(LocationInfo(helper.latitude, helper.longitude, helper.city))

            override fun onFailure() = result.onLocationFail(-1, "no location")
        })
    }
}
