/* Stand-in for the Android support library (android.support.*, not served on Maven Central): ARouter 1.5.2 checks a route's fragment against this class; the app's fragments are AndroidX ones. */
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
