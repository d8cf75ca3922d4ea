/* Stand-in for the Android support library (android.support.*, not served on Maven Central): SmartRefreshLayout's kernel AAR is built against it. */
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Only a type for the kernel's instanceof checks: no view of the app is one (the app uses androidx's RecyclerView).
 */
public abstract class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
