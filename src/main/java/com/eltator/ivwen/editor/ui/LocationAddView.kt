/*
 * Shows a map with a fixed centre marker and a list of nearby places, and hands the chosen
 * location back through the route callback registered under 1016. Camera moves drive selection:
 * once a move ends, the centre is passed to d().selectPOI, and named property notifications
 * arriving in a(sender, propertyName) refresh the list, the Done button, the empty and loading
 * views, or the camera. The map must be set up in a(inflater, container) before any of the mapView
 * lifecycle forwards run. On Done, the location object is returned either as is or with a saved
 * JPEG snapshot of the map attached.
 */
package com.eltator.ivwen.editor.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.jakewharton.rxbinding2.view.RxView
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.LocationAddModel
import com.eltator.ivwen.editor.logic.LocationSearchModel
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.MPRoute
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getDouble
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ActivityPageFrame
import com.umeng.apm.monitor.AppCrashReporter
import com.umeng.apm.monitor.PerItemDividerDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Binds the location-picking layout, wires its clicks, map and list, and reacts to string-keyed
 * notifications; it also implements View.OnClickListener for the cancel and search-bar clicks.
 */
class LocationAddView(frame: ActivityPageFrame) : ActivityPageFrame.b<LocationAddModel>(frame), View.OnClickListener {
    /**
     * Root content view that slides up while the search bar animates open.
     */
    private lateinit var locationAddView: View
    private lateinit var searchText: View
    private lateinit var cancelButton: TextView
    private lateinit var doneButton: TextView
    private lateinit var searchBackground: View

    private lateinit var mapView: MapView
    private lateinit var swipeLayout: SwipeToLoadLayout
    private lateinit var myLocationButton: ImageView
    /**
     * Centre marker that stays fixed while the map pans and hops each time a camera move ends.
     */
    private lateinit var locationMarker: View
    private lateinit var list: RecyclerView
    /**
     * Animated loading indicator, shown and hidden by the showLoading and hideLoading
     * notifications.
     */
    private lateinit var refreshView: SimpleDraweeView
    private lateinit var emptyText: View
    /**
     * One shared progress helper, so the wait dialog shown on Done can be hidden later from the
     * snapshot callback.
     */
    private val progressUtils: ProgressUtils = ProgressUtils()
    /**
     * Set from mapView.map inside initMap; every camera call in this class depends on that
     * assignment having run.
     */
    private lateinit var map: TencentMap

    fun getProgressUtils(): ProgressUtils{
        return progressUtils
    }

    /**
     * Matches propertyName against fixed string keys, so a key that is misspelled on the sending
     * side is ignored with no error; sender is only inspected for the click keys.
     */
    override fun a(sender: Any, propertyName: String) {
        when(propertyName){
            "location:poi:refresh" ->{
                list.adapter?.notifyDataSetChanged()
            }
            "location:poi:loadMore" ->{
                list.adapter?.notifyDataSetChanged()
            }
            "location:poi:enableDone" ->{
                doneButton.isEnabled = true
            }
            "location:poi:disableDone" ->{
                doneButton.isEnabled = false
            }
            "location:poi:showEmpty" ->{
                emptyText.visibility = View.VISIBLE
            }
            "location:poi:hideEmpty" ->{
                emptyText.visibility = View.GONE
            }
            "location:poi:cancelMore" ->{
                // Ends the load-more state that the scroll listener turned on, whether or not more
                // items arrived.
                swipeLayout.isLoadingMore = false
            }
            "location:poi:click" ->{
                // A LatLng sender closes the search page and recentres the map, and the camera
                // listener from initMap then reselects at the new centre; a String sender only
                // refreshes rows and enables Done without moving the map.
                if (sender is LatLng) {
                    d().toggleSearch(false)
                    map.animateCamera(CameraUpdateFactory.newLatLng(sender))
                    list.adapter?.notifyDataSetChanged()
                } else if (sender is String){
                    list.adapter?.notifyDataSetChanged()
                    doneButton.isEnabled = true
                }
            }
            "location:search:anim:reverse" ->{
                playSearchViewAnim(reverse = true)
            }
            "location:poi:search:click" ->{
                if (sender is LatLng) {
                    map.animateCamera(CameraUpdateFactory.newLatLng(sender))
                }
            }
            "location:poi:showLoading" ->{
                refreshView.visibility = View.VISIBLE
            }
            "location:poi:hideLoading" ->{
                refreshView.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing while the network is available; otherwise it blocks the page with a two-button
     * dialog.
     */
    override fun b(activity: Activity, savedInstanceState: Bundle?) {
        if (!NetworkStatusUtils.isNetworkAvailable(activity)) {
            val builder = MeipianDialog.DialogBuilder(activity)
                    .setMessage("添加位置失败，请稍后再试")
                    .addButtonWithColor("取消", activity.resources.getColor(R.color.color_s1), true, object : MeipianDialog.ButtonListener {
                        override fun onButtonClick(dialog: MeipianDialog, buttonView: View, method: CharSequence) {
                            activity.onBackPressed()
                        }
                    })
                    .addButtonWithColor("重新加载", activity.resources.getColor(R.color.color_s1), true, object : MeipianDialog.ButtonListener {
                        override fun onButtonClick(dialog: MeipianDialog, buttonView: View, method: CharSequence) {
                            if (!NetworkStatusUtils.isNetworkAvailable(activity)) {
                                MeipianDialog.showConfirm(activity, "添加位置失败，请稍后再试", View.OnClickListener { activity.onBackPressed() }, View.OnClickListener { activity.onBackPressed() })
                            } else {
                                // A latitude or longitude of exactly 0.0 counts as no fix here and
                                // everywhere else in this class, so the retry only selects places
                                // once a real position is known.
                                if (d().getLatitude() != 0.0 && d().getLongitude() != 0.0) {
                                    d().selectPOI(d().getLatitude(), d().getLongitude(), null)
                                }
                            }
                        }
                    })
            // The dialog cannot be cancelled, so the user has to pick one of the two buttons.
            builder.setCancelable3(false).show3(activity.fragmentManager).showDialog()
        }
    }

    override fun d(activity: Activity) {
        mapView.onStart()
    }

    override fun e(activity: Activity) {
        mapView.onRestart()
    }

    override fun b(activity: Activity) {
        mapView.onResume()
    }

    override fun c(activity: Activity) {
        mapView.onPause()
    }

    override fun f(activity: Activity) {
        mapView.onStop()
    }

    /**
     * My-location is turned off before the map view is destroyed, so the location layer is
     * released while the map still exists.
     */
    override fun a(activity: Activity) {
        mapView.map.isMyLocationEnabled = false
        mapView.onDestroy()
    }

    /**
     * Only the cancel button and the search background register this listener, so any other id
     * falls through silently.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.tv_cancel ->{
                    GrowthEventTracker.a().a("location", "tj_wzqx_click")
                    val data = JSONObject()
                    data["mainpage"] = d().getPageIndex()
                    GrowthEventTracker.a().a("choose_location", "x_click", data.toJSONString())
                    // When isRestoreOnCancel is true the callback gets the JSON originally passed
                    // in the "location" extra, so the earlier choice survives a cancel; otherwise
                    // it gets null.
                    MPRoute.get().getCallBack(1016)?.handle(1016,
                            if (d().isRestoreOnCancel()) JSON.parseObject(w().intent.getStringExtra("location")) else null)
                    w().finish()
                }
                R.id.view_search_bg ->{
                    playSearchViewAnim(reverse = false)
                    GrowthEventTracker.a().a("location", "tj_sswz_click")
                    val data = JSONObject()
                    data["mainpage"] = d().getPageIndex()
                    GrowthEventTracker.a().a("choose_location", "search", data.toJSONString())
                }
            }
        }
    }

    /**
     * Inflates the layout and finds the views, then wires the click streams, calls initMap and
     * sets up the list; every lateinit field above is assigned here.
     */
    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        val view: View = inflater.inflate(R.layout.editor_activity_location_add, container, false)
        locationAddView = view.findViewById(R.id.location_add_view)
        searchText = view.findViewById(R.id.tv_music_search)
        cancelButton = view.findViewById(R.id.tv_cancel)
        doneButton = view.findViewById(R.id.tv_done)
        searchBackground = view.findViewById(R.id.view_search_bg)
        mapView = view.findViewById(R.id.map_view)
        swipeLayout = view.findViewById(R.id.poi_layout)
        myLocationButton = view.findViewById(R.id.iv_my_location)
        list = view.findViewById(R.id.swipe_target)
        locationMarker = view.findViewById(R.id.iv_location_marker)
        refreshView = view.findViewById(R.id.center_refresh_view)
        emptyText = view.findViewById(R.id.empty_text)

        refreshView.controller = Fresco.newDraweeControllerBuilder().setUri("res:///" + R.drawable.pull_to_refresh_03).setAutoPlayAnimations(true).build()
        cancelButton.setOnClickListener(this)
        searchBackground.setOnClickListener(this)
        // Debounce drops a click until 300 ms pass with no further click, so quick repeated taps
        // collapse into one. Debounce emits off the main thread, hence the observeOn before
        // touching the map. The empty error handler swallows any error.
        RxView.clicks(myLocationButton)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Recentres on the last known device position; with no fix (a 0.0 coordinate)
                    // the tap does nothing.
                    if (d().getLatitude() != 0.0 && d().getLongitude() != 0.0) {
                        val coordinate = LatLng(d().getLatitude(), d().getLongitude())
                        map.animateCamera(CameraUpdateFactory.newLatLng(coordinate))
                    }
                }, {})
        // Done is debounced the same way, so a double tap cannot finish the activity twice or save
        // two snapshots.
        RxView.clicks(doneButton)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    GrowthEventTracker.a().a("location", "tj_wzwc_click")
                    val locationObject = d().getLocationObject()
                    // Proceeds only for an object with two non-zero coordinates; anything else
                    // goes to the no_entrance check in the else branch.
                    if (locationObject != null && (locationObject.getDouble("latitude", true) != 0.0 && locationObject.getDouble("longitude", true) != 0.0)) {
                        AppLog.g("Location Add", "locationObject normal")
                        // The wait dialog covers the asynchronous snapshot and is hidden on both
                        // the direct path and the snapshot path.
                        getProgressUtils().showWaitDialog(w(), "请稍等", true)
                        // When isAllSearch is false the object is returned right away with no
                        // image fields.
                        if (!d().isAllSearch()) {
                            getProgressUtils().hideWaitDialog(w())
                            MPRoute.get().getCallBack(1016)?.handle(1016, locationObject)
                            w().setResult(Activity.RESULT_OK, w().intent)
                            w().finish()
                        }
                        // Attach a snapshot of the map with the location icon drawn at its centre
                        else {
                            // The snapshot arrives in a callback, so the result is delivered and
                            // the activity finished from inside it rather than after this call.
                            map.snapshot { bmp ->
                                try {
                                    AppLog.g("Location Add", "locationObject normal snapshot")
                                    val normalBitmap = bmp!!.copy(bmp.config, true)
                                    val canvas = Canvas(normalBitmap)
                                    val landMark = (w().resources.getDrawable(R.drawable.editor_icon_writing_icon_location) as BitmapDrawable).bitmap
                                    val painter = Paint(Paint.ANTI_ALIAS_FLAG)
                                    // Centres the icon horizontally and puts its bottom edge on
                                    // the vertical middle, where the pin points. For a 1080x810
                                    // snapshot and a 60x80 icon: left = (1080-60)/2 = 510 and top
                                    // = 405-80 = 325, so the icon covers 510..570 by 325..405.
                                    val left = (normalBitmap.width - landMark.width) / 2
                                    val top = (normalBitmap.height / 2) - landMark.height
                                    canvas.drawBitmap(landMark, Rect(0, 0, landMark.width, landMark.height), Rect(left, top, left + landMark.width, top + landMark.height), painter)
                                    val imagePathFolder = FileUtils.getPicturesDirPath(MPApplication.Companion.getInstance())
                                    // A fresh UUID name per save means earlier snapshots in the
                                    // pictures folder are never overwritten.
                                    val imageName = CryptoUtils.generateUuid() + ".jpg"
                                    val desFile = File(imagePathFolder, imageName)
                                    val fileOutputStream = FileOutputStream(desFile)
                                    normalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                                    fileOutputStream.flush()
                                    fileOutputStream.close()
                                    // The receiver gets the file path plus the pixel size of the
                                    // saved image.
                                    locationObject["img_url"] = desFile.absolutePath
                                    locationObject["img_width"] = normalBitmap.width
                                    locationObject["img_height"] = normalBitmap.height
                                } catch (e: Exception) {
                                    AppLog.g("Location Add", "locationObject normal snapshot error")
                                    AppCrashReporter.a.a(LocationAddException("Location Add Error!", e))
                                    try {
                                        // Placeholder is screen width by 0.375 of screen height; a
                                        // 1080x1920 screen gives 1080x720. RGB_565 holds no alpha,
                                        // and the fill colour below covers the whole bitmap.
                                        val normalBitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(w()), (ScreenUtils.getScreenHeight(w()) * 0.375).toInt(), Bitmap.Config.RGB_565)
                                        val landMark = (w().resources.getDrawable(R.drawable.editor_icon_writing_icon_location) as BitmapDrawable).bitmap
                                        val painter = Paint(Paint.ANTI_ALIAS_FLAG)
                                        val left = (normalBitmap.width - landMark.width) / 2
                                        val top = (normalBitmap.height / 2) - landMark.height
                                        val canvas = Canvas(normalBitmap)
                                        // Background colour is drawn before the icon so the icon
                                        // stays on top, placed with the same centring rule as
                                        // above.
                                        canvas.drawColor(Color.parseColor("#F0EFEB"))
                                        canvas.drawBitmap(landMark, Rect(0, 0, landMark.width, landMark.height), Rect(left, top, left + landMark.width, top + landMark.height), painter)
                                        val imagePathFolder = FileUtils.getPicturesDirPath(MPApplication.Companion.getInstance())
                                        val imageName = CryptoUtils.generateUuid() + ".jpg"
                                        val desFile = File(imagePathFolder, imageName)
                                        val fileOutputStream = FileOutputStream(desFile)
                                        normalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                                        fileOutputStream.flush()
                                        fileOutputStream.close()
                                        locationObject["img_url"] = desFile.absolutePath
                                        locationObject["img_width"] = normalBitmap.width
                                        locationObject["img_height"] = normalBitmap.height
                                    } catch (e1: Exception) {
                                        AppLog.g("Location Add", "locationObject normal snapshot error again")
                                        AppCrashReporter.a.a(LocationAddException("Location Add Error Again!", e1))
                                    }
                                }
                                // Reached whether or not either image attempt succeeded; if both
                                // fail, the object is returned without img_url, img_width or
                                // img_height.
                                getProgressUtils().hideWaitDialog(w())
                                MPRoute.get().getCallBack(1016)?.handle(1016, locationObject)
                                w().setResult(Activity.RESULT_OK, w().intent)
                                w().finish()
                            }
                        }
                    } else {
                        // With no usable coordinates, a true no_entrance flag finishes with a null
                        // result and RESULT_OK.
                        if (locationObject != null && locationObject.containsKey("no_entrance") && locationObject.getBoolean("no_entrance")){
                            AppLog.g("Location Add", "locationObject no_entrance")
                            MPRoute.get().getCallBack(1016)?.handle(1016, null)
                            w().setResult(Activity.RESULT_OK, w().intent)
                            w().finish()
                            return@subscribe
                        }
                        // With no coordinates and no such flag, the tap only logs and the page
                        // stays open.
                        AppLog.g("Location Add", "locationObject null")
                    }
                }, {})

        initMap(mapView)

        // Both swipe gestures are turned off; load-more is instead switched on by the scroll
        // listener below, and this listener reacts by calling d().load().
        swipeLayout.setRefreshEnabled(false)
        swipeLayout.setLoadMoreEnabled(false)
        swipeLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                d().load()
                GrowthEventTracker.a().a("location", "tj_refresh")
            }
        })

        val layoutManager = LinearLayoutManager(w(), LinearLayoutManager.VERTICAL, false)
        list.layoutManager = layoutManager
        // Every row gets a bottom divider with thickness 0.5, start padding 15 and end padding 0.
        list.addItemDecoration(object : PerItemDividerDecoration(w()){
            override fun a(itemPosition: Int, view: View): com.yanyusong.y_divideritemdecoration.Y_Divider {
                return com.yanyusong.y_divideritemdecoration.Y_DividerBuilder()
                        .setBottomSideLine(true, Color.parseColor("#e9ebef"),
                                0.5f, 15f, 0f).create()
            }
        })
        list.adapter = LocationAddAdapter(w(), d())

        // Requests more items once the last row is fully visible but only when the list overflows
        // the screen. With 20 items, 8 attached children and last visible position 19, it stops
        // the fling and sets loading. With 5 items that all fit, childCount equals itemCount and
        // nothing happens.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                val allPosition = layoutManager.itemCount
                val visibleCount = list.childCount
                if (lastPosition == allPosition - 1) {
                    if (visibleCount > 0 && visibleCount < allPosition) {
                        recyclerView.stopScroll()
                        swipeLayout.isLoadingMore = true
                    }
                }
            }
        })
        return view
    }

    /**
     * Configures the map and registers a location source whose activation starts a device locate.
     * Any location passed in the "location" extra is applied after layout, both here and again
     * after a successful locate.
     */
    private fun initMap(mapView: MapView) {
        // Null when the extra is absent; the parsed object is captured by the callbacks below.
        val locationObject = w().intent.getStringExtra("location")?.run {
            JSON.parseObject(this)
        }
        map = mapView.map
        map.setMapStyle(TencentMap.MAP_TYPE_NORMAL)
        map.setLocationSource(object : LocationSource{
            override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
                // The listener handed to activate is not used; results go to d().locationSucceed
                // and camera moves instead.
                LBSHelper.locate(w(), true, true, object : LBSHelper.LocationResult{
                    override fun onLocationSuccess(locationInfo: LBSHelper.LocationInfo?) {
                        AppLog.g("Location Add", "onLocationSuccess:$locationInfo")
                        d().locationSucceed(locationInfo)
                        // The device fix is used only when it is non-zero and
                        // d().getLocationObject() is still null, so a place already selected is
                        // not replaced by the user's position.
                        if (d().getLatitude() != 0.0 && d().getLongitude() != 0.0 && d().getLocationObject() ==  null) {
                            d().selectPOI(d().getLatitude(), d().getLongitude(), null)
                            val coordinate = LatLng(d().getLatitude(), d().getLongitude())
                            map.animateCamera(CameraUpdateFactory.newLatLng(coordinate))
                        } else if (locationObject != null) {  // 不是空的话 直接使用之前传入的定位
                            JSONObject(locationObject).run {
                                mapView.post(object : Runnable {
                                    override fun run() {
                                        d().selectPOI(getDoubleValue("latitude"), getDoubleValue("longitude"), getString("name"), getString("address"))
                                        val coordinate = LatLng(getDoubleValue("latitude"), getDoubleValue("longitude"))
                                        map.moveCamera(CameraUpdateFactory.newLatLng(coordinate))
                                        map.animateCamera(CameraUpdateFactory.zoomTo(18f))
                                    }
                                })
                            }
                        }
                    }

                    override fun onLocationFail(errorCode: Int, error: String?) {
                        AppLog.g("Location Add", "onLocationFail:${error}")
                        AppCrashReporter.a.a(LocationAddException("Location Add Error:$error", null))
                    }

                    override fun onStatusChanged(s: String?, i: Int, bundle: Bundle?) {
                        AppLog.g("Location Add", "onStatusChanged:${s}" )
                    }

                })
            }

            override fun deactivate() {
            }

        })
        val locationStyle = MyLocationStyle()
        locationStyle.myLocationType(1)
        locationStyle.icon(BitmapDescriptorFactory.fromResource(R.drawable.editor_icon_map_icon_circular_c))
        map.setMyLocationStyle(locationStyle)
        // Enabling my-location is what causes the location source's activate to run.
        map.isMyLocationEnabled = true

        val uiSettings = map.uiSettings
        // Built-in controls and rotate and tilt gestures are off, so the view stays a flat map
        // panned under the fixed centre marker.
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isTiltGesturesEnabled = false
        uiSettings.setScaleViewPosition(0)
        uiSettings.setLogoPosition(1)
        // Selection follows the camera: Done is disabled while moving and the centre is reselected
        // once movement stops.
        map.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener{
            override fun onCameraChange(cameraPosition: CameraPosition?) {
                // Done stays disabled until a notification enables it again after selection.
                doneButton.isEnabled = false
            }

            // A null name makes selectPOI work from the coordinates alone; a target of null skips
            // selection but the marker still hops.
            override fun onCameraChangeFinished(cameraPosition: CameraPosition?) {
                playMarkerAnim(locationMarker)
                if (cameraPosition?.target != null) {
                    d().selectPOI(cameraPosition.target.latitude, cameraPosition.target.longitude, null)
                }
            }

        })

        // Posting defers camera changes until the map view has been laid out; the given name and
        // address are passed through to selectPOI unchanged.
        if (locationObject != null) {
            JSONObject(locationObject).run {
                mapView.post(object : Runnable {
                    override fun run() {
                        d().selectPOI(getDoubleValue("latitude"), getDoubleValue("longitude"), getString("name"), getString("address"))
                        AppLog.g("Location Add", "locationObject init render:" + this@run)
                        val coordinate = LatLng(getDoubleValue("latitude"), getDoubleValue("longitude"))
                        // Jumps to the point without animation first, then animates the zoom to
                        // level 18 around it.
                        map.moveCamera(CameraUpdateFactory.newLatLng(coordinate))
                        map.animateCamera(CameraUpdateFactory.zoomTo(18f))
                    }
                })
            }
        }

    }

    /**
     * Cancels any pending property animation on the marker, then lifts it by 60dp and drops it
     * back over 300 ms.
     */
    private fun playMarkerAnim(view: View) {
        view.animate().cancel()
        ObjectAnimator.ofFloat(view, "translationY", 0f, -1f * ScreenUtils.dip2px(60f, MPApplication.Companion.getInstance()), 0f).setDuration(300).start()
    }

    /**
     * Forward slides the page up and the search label left, then opens the search page once the
     * animation ends; reverse returns both to zero offset with no follow-up.
     */
    private fun playSearchViewAnim(reverse: Boolean) {
        val animatorSet = AnimatorSet()
        lateinit var searchBarAnim: ObjectAnimator
        lateinit var searchIconAnim: ObjectAnimator
        if (!reverse) {
            // Moves the page up by the search background's top minus 8dp, so the search bar
            // settles 8dp below the top edge. With top at 400px and 8dp equal to 24px,
            // translationY becomes -376.
            searchBarAnim = ObjectAnimator.ofFloat(locationAddView, "translationY", -(searchBackground.top.toFloat() - ScreenUtils.dip2px(8f, MPApplication.Companion.getInstance())))
            // Shifts the label so its left edge lands 23dp from the parent's left.
            searchIconAnim = ObjectAnimator.ofFloat(searchText, "translationX", -(searchText.left.toFloat() - ScreenUtils.dip2px(23f, MPApplication.Companion.getInstance())))
        } else {
            searchBarAnim = ObjectAnimator.ofFloat(locationAddView, "translationY", 0f)
            searchIconAnim = ObjectAnimator.ofFloat(searchText, "translationX", 0f)
        }
        // Both animators run together for 180 ms.
        animatorSet.duration = 180L
        animatorSet.playTogether(searchBarAnim, searchIconAnim)
        // Only the forward direction adds the end listener, so reversing never opens the search
        // page.
        if (!reverse) {
            animatorSet.addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Opens search only after the slide has finished, passing a new
                    // LocationSearchModel built from d() and a LocationSearchPage built from c()
                    // to c().a.
                    c().a(LocationSearchModel(d()), LocationSearchPage(c()), false)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
        animatorSet.start()
    }
}
