package com.eltator.ivwen.editor.ui

import android.location.Location
import com.eltator.ivwen.permission.PermissionChecker
import com.eltator.ivwen.tools.LocationUtils
import com.tencent.tencentmap.mapsdk.maps.LocationSource

/**
 * The callback is registered at construction, not in activate. LocationUtils holds a single
 * callback, so another setLocationCallback replaces this one.
 */
class MapLocationSource(private val fullView: LocationFullView) : LocationSource {

    private var listener: LocationSource.OnLocationChangedListener? = null

    init {
        // Forward every location update to the map while the permission is held
        LocationUtils.getInstance().setLocationCallback { location ->
            if (PermissionChecker.getInstance().check(fullView.w())) {
                // Updates arriving before activate are dropped, since listener is still null. Only
                // provider, latitude, longitude and bearing are copied.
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

        // The last cached position is pushed at once, so the dot appears before the next update.
        // Bearing is taken from direction.
        if (PermissionChecker.getInstance().check(fullView.w())) {
            listener?.let {
                val location = Location(LocationUtils.getInstance().provider)
                location.latitude = LocationUtils.getInstance().latitude
                location.longitude = LocationUtils.getInstance().longitude
                location.bearing = LocationUtils.getInstance().direction

                listener.onLocationChanged(location)
            }
        }
    }

    override fun deactivate() {
        // Only the shared callback is cleared. The listener reference stays until the next
        // activate.
        LocationUtils.getInstance().setLocationCallback(null)
    }

    fun getListener(): LocationSource.OnLocationChangedListener? {
        return listener
    }

}
