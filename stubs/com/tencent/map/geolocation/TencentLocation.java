// Stand-in for the Tencent Location SDK's location fix (closed SDK).
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_BAD_JSON = 2;
    int ERROR_WGS84 = 4;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    String getProvider();

    float getAccuracy();

    double getDirection();

    float getBearing();

    String getCity();
}
