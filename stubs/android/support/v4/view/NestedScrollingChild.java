/* Stand-in for the Android support library (android.support.*, not served on Maven Central): SmartRefreshLayout's kernel AAR is built against it. */
package android.support.v4.view;

/** The same contract as androidx.core.view.NestedScrollingChild. */
public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
