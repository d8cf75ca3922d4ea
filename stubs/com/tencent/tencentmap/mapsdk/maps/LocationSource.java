/* Stand-in for the Tencent Map SDK (com.tencent.tencentmap.mapsdk, not served on Maven Central): where the map's my-location dot gets its fixes. */
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
