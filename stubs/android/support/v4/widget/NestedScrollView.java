/* Stand-in for the Android support library (android.support.*, not served on Maven Central): SmartRefreshLayout's kernel AAR is built against it. */
package android.support.v4.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Only a type for the kernel's instanceof checks: no view of the app is one (the app uses androidx's
 * NestedScrollView).
 */
public abstract class NestedScrollView extends FrameLayout {
    public NestedScrollView(Context context) {
        super(context);
    }

    public void fling(int velocityY) {
    }
}
