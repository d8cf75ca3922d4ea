// Stand-in for the Tencent Location SDK (closed SDK): no location service is reachable here, so
// every request answers with a network error and no fix.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager instance;
    private int coordinateType = COORDINATE_TYPE_WGS84;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public void setCoordinateType(int type) {
        coordinateType = type;
    }

    /** 0: the request was taken; the answer (an error) comes on the main thread. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        answerNoFix(listener, Looper.getMainLooper());
        return 0;
    }

    public int requestSingleFreshLocation(TencentLocationListener listener, Looper looper) {
        answerNoFix(listener, looper == null ? Looper.getMainLooper() : looper);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
    }

    private static void answerNoFix(final TencentLocationListener listener, Looper looper) {
        if (listener == null) {
            return;
        }
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "location service unavailable");
            }
        });
    }
}
