/*
 * Wraps the Tencent location SDK in a lazily built singleton that keeps the last good fix in
 * memory and in DefaultPrefsStore. Each start path first calls initLocationClient, which creates
 * the shared request, listener and manager once. requestLocationWithPermission and startLocation
 * start continuous updates, requestSingleLocation asks for one fresh fix, and stopLocation removes
 * updates. InnerLocationListener updates the public fields, persists latitude and longitude,
 * answers and clears queued LocationResultListeners, and forwards good fixes to the one
 * LocationCallback.
 */
package com.eltator.ivwen.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.eltator.ivwen.permission.PermissionCallback;
import com.eltator.ivwen.permission.PermissionConstants;
import com.eltator.ivwen.permission.PermissionRequest;
import com.eltator.ivwen.permission.PermissionGrantUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.DefaultPrefsStore;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

    /*腾讯地图*/
    private TencentLocationRequest locationRequest = null;
    private TencentLocationListener locationListener = null;
    private TencentLocationManager locationManager = null;
    /*声明类变量唯一*/
    private static LocationHelper instance;

    //定位结果回调
    private LocationCallback locationCallback;
    /**
     * Listeners waiting for a fix, created on the first requestSingleLocation. They are emptied by
     * whichever result arrives next, from either a single request or continuous updates.
     */
    private List<LocationResultListener> pendingCallbacks;

    /**
     * Zero means no fix yet in this process; the getters then reload the stored values.
     */
    private double longitude;
    private double latitude;

    public String provider = "";
    public float accuracy;
    public float direction;

    public String city;
    /**
     * Set by the first startLocation and never cleared here, so later calls return at once, even
     * after stopLocation.
     */
    private boolean started = false;

    private LocationHelper() {
    }

    /**
     * Only one callback is held; each call replaces the previous one.
     */
    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public void requestLocationWithPermission(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            PermissionRequest.with(activity).permissions(PermissionConstants.PermissionGroups.LOCATION)
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean isAllGranted) {
                            //有这个权限
                            initLocationClient(activity);
                            // initLocationClient ran just before, so the manager, request and
                            // listener exist; a non-zero return code is only logged.
                            int error = locationManager.requestLocationUpdates(locationRequest, locationListener);
                            if (error != 0) {
                                AppLog.d("LocationUtils", "init locationUtils failed" + error);
                            }
                        }

                        // Without the permission the client objects are still built, but no
                        // updates are requested.
                        @Override
                        public void onDenied(List<String> permissions, boolean isAllDenied) {

                            //没有这个权限
                            initLocationClient(activity);
                        }
                    });
        }
    }

    public void startLocation(boolean immediately, Context context) {
        /*启动定位*/
        if (started) return;
        started = true;
        initLocationClient(context);
        // With immediately false only the client objects are prepared, and the started flag still
        // blocks any later call.
        if (immediately) {
            int error = locationManager.requestLocationUpdates(locationRequest, locationListener);
            if (error != 0) {
                AppLog.d("LocationUtils", "init locationUtils failed" + error);
            }
        }
    }

    public void requestSingleLocation(Context context, LocationResultListener listener) {
        // Without the location permission the listener fails at once and is never queued.
        if (PermissionGrantUtils.hasPermission(context, PermissionConstants.PermissionGroups.LOCATION)) {
            initLocationClient(context);
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>();
            }
            pendingCallbacks.add(listener);
            if (locationManager != null) {
                // The single fix comes on the main looper through the same listener as continuous
                // updates, so an update that arrives first also answers this listener.
                locationManager.requestSingleFreshLocation(locationListener, Looper.getMainLooper());
            }

        } else {
            listener.onFailure();
        }
    }


    /*停止定位*/
    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /*为定位的请求设置相关的属性*/
    private void initLocationClient(Context context) {
        // Each part is created once and reused, so later calls with another Context keep the first
        // manager; the interval is 30000 ms, i.e. 30 seconds.
        if (locationRequest == null) {
            locationRequest = TencentLocationRequest.create();
            locationRequest.setRequestLevel(3);
            locationRequest.setInterval(30000);
            locationRequest.setAllowGPS(true);
            locationRequest.setAllowCache(true);
            locationRequest.setAllowDirection(true);
        }
        if (locationListener == null) {
            locationListener = new InnerLocationListener();
        }

        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(context);
            locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        }
    }


    public class InnerLocationListener implements TencentLocationListener {
        /**
         * A fix is good only with ERROR_OK, a non-null location and neither coordinate equal to 0
         * or Double.MIN_VALUE; e.g. latitude 0 with a valid longitude takes the failure branch.
         */
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            /*定位结束*/
            if (error == TencentLocation.ERROR_OK && location != null
                    && location.getLatitude() != 0 && location.getLongitude() != 0
                    && location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                provider = location.getProvider();
                accuracy = location.getAccuracy();
                direction = (float) location.getDirection();
                city = location.getCity();
                // Stored as strings so getLatitude and getLongitude can restore them in a later
                // process.
                DefaultPrefsStore.a().c(DefaultPrefsStore.b.ab, String.valueOf(latitude));
                DefaultPrefsStore.a().c(DefaultPrefsStore.b.ac, String.valueOf(longitude));

                if (pendingCallbacks != null) {
                    // Walking from the last index to the first means remove(i) shifts only entries
                    // already visited; with three listeners, indices 2, 1 and 0 are each answered
                    // and removed in turn. Null entries are skipped and stay in the list.
                    for (int i = pendingCallbacks.size() - 1; i >= 0; i--) {
                        LocationResultListener listener = pendingCallbacks.get(i);
                        if (listener != null) {
                            listener.onSuccess();
                            pendingCallbacks.remove(i);
                        }
                    }
                }
                // Only good fixes reach locationCallback; failures reach only the queued
                // listeners.
                if (locationCallback != null) {
                    locationCallback.onLocationResult(location);
                }
            }else{
                if (pendingCallbacks != null) {
                    for (int i = pendingCallbacks.size() - 1; i >= 0; i--) {
                        LocationResultListener listener = pendingCallbacks.get(i);
                        if (listener != null) {
                            listener.onFailure();
                            pendingCallbacks.remove(i);
                        }
                    }
                }
            }
        }

        /**
         * Status changes from the SDK are ignored.
         */
        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    }

    public interface LocationCallback {
        void onLocationResult(TencentLocation location);
    }

    public interface LocationResultListener {
        void onSuccess();
        void onFailure();
    }

    public double getLatitude() {
        try {
            String latitudeStr = DefaultPrefsStore.a().b(DefaultPrefsStore.b.ab);
            // The stored value is read only while the field is 0. A fresh process with "31.2"
            // stored returns 31.2 and caches it, while a parse failure is printed and leaves 0.
            if (0 == latitude && !TextUtils.isEmpty(latitudeStr)) {
                latitude = Double.parseDouble(latitudeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latitude;
    }

    public double getLongitude() {
        try {
            String longitudeStr = DefaultPrefsStore.a().b(DefaultPrefsStore.b.ac);
            if (0 == longitude && !TextUtils.isEmpty(longitudeStr)) {
                longitude = Double.parseDouble(longitudeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longitude;
    }

}
