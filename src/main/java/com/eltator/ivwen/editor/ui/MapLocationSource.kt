/*
 * Supplies the map's own-location dot from LocationHelper. It sends a new Location to the map's
 * listener on every helper update, and once on activate using the helper's last stored values.
 * Each send happens only while AppPermissionChecker allows it for fullView.w().
 */
package com.eltator.ivwen.editor.ui

import android.location.Location
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.ivwen.tools.LocationHelper
import com.tencent.tencentmap.mapsdk.maps.LocationSource

/**
 * The callback is registered at construction and again in activate. LocationUtils holds a single
 * callback, so another setLocationCallback replaces this one.
 */
class MapLocationSource(private val fullView: LocationFullView) : LocationSource {

    /**
     * Stays null until activate, so updates that arrive earlier are dropped by the safe call.
     */
    private var listener: LocationSource.OnLocationChangedListener? = null

    init {
        registerCallback()
    }

    private fun registerCallback() {
        // Forward every location update to the map while the permission is held
        LocationHelper.getInstance().setLocationCallback { location ->
            if (AppPermissionChecker.getInstance().checkPermission(fullView.w())) {
                // Only the provider, latitude, longitude and bearing are copied into the new
                // Location; its other fields keep their defaults.
                listener?.onLocationChanged(Location(location.provider).apply {
                    latitude = location.latitude
                    longitude = location.longitude
                    bearing = location.bearing
                })
            }
        }
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        this.listener = listener
        // Registering again here restores the callback after deactivate has cleared it.
        registerCallback()

        if (AppPermissionChecker.getInstance().checkPermission(fullView.w())) {
            listener?.let {
                // Builds the first fix from the helper's stored coordinates and direction, so the
                // dot shows before the next update arrives.
                val location = Location(LocationHelper.getInstance().provider)
                location.latitude = LocationHelper.getInstance().latitude
                location.longitude = LocationHelper.getInstance().longitude
                location.bearing = LocationHelper.getInstance().direction

                listener.onLocationChanged(location)
            }
        }
    }

    override fun deactivate() {
        // Only the helper callback is cleared; the stored listener is kept until the next activate
        // replaces it.
        LocationHelper.getInstance().setLocationCallback(null)
    }

    fun getListener(): LocationSource.OnLocationChangedListener? {
        return listener
    }

}
