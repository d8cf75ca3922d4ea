/* Stand-in for the Android support library (android.support.*, not served on Maven Central): SmartRefreshLayout's kernel AAR is built against it. */
package android.support.v4.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Only a type for the kernel's instanceof checks: no view of the app is one (the app uses androidx's ViewPager).
 */
public abstract class ViewPager extends ViewGroup {
    public ViewPager(Context context) {
        super(context);
    }
}
