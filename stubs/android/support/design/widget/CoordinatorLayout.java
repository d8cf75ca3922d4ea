/* Stand-in for the Android support library (android.support.*, not served on Maven Central): SmartRefreshLayout's kernel AAR is built against it. */
package android.support.design.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Only a type for the kernel's instanceof checks: no view of the app is one (the app uses androidx's
 * CoordinatorLayout).
 */
public abstract class CoordinatorLayout extends ViewGroup {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
