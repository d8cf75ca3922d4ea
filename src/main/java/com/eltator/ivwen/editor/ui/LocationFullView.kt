/*
 * Shows a full-screen Tencent map for one saved place, with its title and address, and lets the
 * user recenter on their own position or hand the place to another installed map app. Coordinates,
 * title and address are read from the launching intent's string extras into d() while the view is
 * built. The marker, camera position and text are applied only when a "location:full:loadData"
 * property change arrives, so that event must come after the view exists. The own-location dot is
 * fed by a MapLocationSource built with this view. The override methods taking an Activity forward
 * to the map view's matching lifecycle calls.
 */
package com.eltator.ivwen.editor.ui

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.LocationFullModel
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.PermissionConstants
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.ivwen.tools.LocationHelper
import com.eltator.ivwen.editor.utils.ExMapUtil
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.showCertainPermissionDialog
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ActivityPageFrame
import java.util.ArrayList

class LocationFullView(frame: ActivityPageFrame) : ActivityPageFrame.b<LocationFullModel>(frame), View.OnClickListener {

    private lateinit var vCancel: View
    private lateinit var vMap: MapView
    private lateinit var vMyLocationButton: ImageView
    private lateinit var vDirectionView: ImageView
    private lateinit var vTitle: TextView
    private lateinit var vAddress: TextView

    private lateinit var map: TencentMap

    /**
     * Inflates the layout, binds the views, makes this the click listener for the three buttons
     * and sets up the map. Every lateinit field is assigned here, so no other method of this class
     * may run before it.
     */
    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.editor_include_location_full, container, false)
        vCancel = rootView.findViewById(R.id.cancel)
        vMap = rootView.findViewById(R.id.full_map)
        vMyLocationButton = rootView.findViewById(R.id.iv_my_location)
        vDirectionView = rootView.findViewById(R.id.map_direction)
        vTitle = rootView.findViewById(R.id.title)
        vAddress = rootView.findViewById(R.id.address)

        vCancel.setOnClickListener(this)
        vMyLocationButton.setOnClickListener(this)
        vDirectionView.setOnClickListener(this)

        initMap(vMap)

        return rootView
    }

    private fun initMap(mapView: MapView) {
        d().latitude = w().intent.getStringExtra("latitude")?.toDoubleOrNull() ?: 0.0
        d().longitude = w().intent.getStringExtra("longitude")?.toDoubleOrNull() ?: 0.0
        d().title = w().intent.getStringExtra("title")
        d().address = w().intent.getStringExtra("address")

        map = mapView.map
        map.setMapStyle(TencentMap.MAP_TYPE_NORMAL)
        // Passes this view so the source can check the permission against w() on each location
        // update.
        map.setLocationSource(MapLocationSource(this))

        // The own-location dot uses a custom drawable, and the built-in my-location button is
        // turned off below because vMyLocationButton takes its place.
        val locationStyle = MyLocationStyle()
            .myLocationType(1)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.editor_icon_map_icon_circular_c))
        map.setMyLocationStyle(locationStyle)
        map.isMyLocationEnabled = true

        with(map.uiSettings) {
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
            setScaleViewPosition(0)
            setLogoPosition(1)
        }
    }

    /**
     * Handles the three buttons registered in a(inflater, container); a null view does nothing.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.cancel -> {
                    GrowthEventTracker.a().a("location", "wz_return_click")
                    w().finish()
                }

                R.id.iv_my_location -> {
                    // A single location fix is requested only after the permission is granted; on
                    // denial a dialog about fine location is shown instead. The tracking event
                    // below is sent as soon as the request is built, without waiting for the
                    // result.
                    PermissionRequest.with(w())
                        .permissions(arrayOf(PermissionConstants.PermissionGroups.LOCATION))
                        .callback(object : PermissionCallback {
                            override fun onGranted(granted: List<String>, allGranted: Boolean) {
                                LocationHelper.getInstance()
                                    .requestSingleLocation(w(), object : LocationHelper.LocationResultListener {
                                        override fun onSuccess() {
                                            // Moves the camera to the device position that
                                            // LocationHelper holds after the fix, not to the saved
                                            // place.
                                            val update = CameraUpdateFactory.newLatLng(
                                                LatLng(
                                                    LocationHelper.getInstance().latitude,
                                                    LocationHelper.getInstance().longitude
                                                )
                                            )
                                            map.animateCamera(update)
                                        }

                                        override fun onFailure() {
                                            ErrorToast.showToast(
                                                MPApplication.getInstance(),
                                                "获取位置失败，请稍后重试"
                                            )
                                        }
                                    })
                            }

                            override fun onDenied(deniedPermissions: List<String>, foreverDenied: Boolean) {
                                showCertainPermissionDialog(w(), Manifest.permission.ACCESS_FINE_LOCATION)
                            }
                        })
                    GrowthEventTracker.a().a("location", "wz_dwicon_click")
                }

                R.id.map_direction -> {
                    // With no map apps found, a toast is shown and no sheet opens.
                    val installedThirdMaps = ExMapUtil.getInstallMaps(w())
                    if (installedThirdMaps.isEmpty()) {
                        ErrorToast.showToast(w().applicationContext, "未安装地图APP")
                        return
                    }
                    val actionSheetModels = ArrayList<ActionSheetModel>()
                    // Blank app names are dropped, so the sheet can have fewer rows than the list
                    // returned.
                    installedThirdMaps.forEach { appName ->
                        if (!TextUtils.isEmpty(appName)) {
                            actionSheetModels.add(
                                ActionSheetModel(
                                    appName,
                                    false,
                                    "#191919",
                                    R.drawable.editor_icon_location
                                )
                            )
                        }
                    }
                    val actionSheetView = CustomActionSheetView.newInstanceWithTypeAndPadding(
                        1,
                        5,
                        actionSheetModels.toList()
                    )
                    actionSheetView.show(w().fragmentManager, "locationDirection")
                    actionSheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
                        // The tapped row's title chooses the app, and the saved coordinates and
                        // title from d() are passed to it, not the device position.
                        override fun onItemClick(index: Int, title: String) {
                            ExMapUtil.openMap(
                                w(),
                                title,
                                d().latitude,
                                d().longitude,
                                d().title
                            )
                        }

                        override fun onCancel() {
                            GrowthEventTracker.a().a("location", "map_qx_click")
                        }
                    })
                    GrowthEventTracker.a().a("location", "other_map_click")
                }

            }
        }

    }

    /**
     * Only "location:full:loadData" is handled; any other property name is ignored.
     */
    override fun a(sender: Any, propertyName: String) {
        when (propertyName) {
            "location:full:loadData" -> {
                val latitude = d().latitude
                val longitude = d().longitude
                if (latitude != null && longitude != null) {
                    // If either coordinate is 0.0, as set for a missing extra, no marker is added
                    // and the camera stays put, but the title and address are still shown.
                    if (latitude != 0.0 && longitude != 0.0) {
                        val latLng = LatLng(latitude, longitude)
                        map.addMarker(
                            MarkerOptions(latLng)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.editor_icon_writing_icon_location))
                        )
                        val update = CameraUpdateFactory.newLatLng(latLng)
                        // Jumps to the place without animation, unlike the animated move of the
                        // my-location button.
                        map.moveCamera(update)
                    }
                }
                vTitle.text = d().title
                vAddress.text = d().address
            }
        }
    }

    /**
     * Each of these overrides forwards to the matching MapView lifecycle method.
     */
    override fun d(activity: Activity) {
        vMap.onStart()
    }

    override fun e(activity: Activity) {
        vMap.onRestart()
    }

    override fun b(activity: Activity) {
        vMap.onResume()
    }

    override fun c(activity: Activity) {
        vMap.onPause()
    }

    override fun f(activity: Activity) {
        vMap.onStop()
    }

    override fun a(activity: Activity) {
        // My-location is switched off before the map view is destroyed.
        vMap.map.isMyLocationEnabled = false
        vMap.onDestroy()
    }

}
