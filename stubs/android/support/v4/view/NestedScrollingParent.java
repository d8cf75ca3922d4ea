/* Stand-in for the Android support library (android.support.*, not served on Maven Central): SmartRefreshLayout's kernel AAR is built against it. */
package android.support.v4.view;


/** The same contract as androidx.core.view.NestedScrollingParent. */
public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
