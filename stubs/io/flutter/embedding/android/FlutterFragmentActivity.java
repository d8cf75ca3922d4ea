/* Stand-in for the Flutter embedding (io.flutter, a host engine not served on Maven Central): the screen holds the fragment createFlutterFragment() gives, in which no Dart code runs. */
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class FlutterFragmentActivity extends FragmentActivity {
    private static final int FRAGMENT_CONTAINER_ID = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(FRAGMENT_CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(FRAGMENT_CONTAINER_ID, createFlutterFragment(), "flutter_fragment").commit();
        }
    }

    protected FlutterFragment createFlutterFragment() {
        return new FlutterFragment();
    }

    protected FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        return FlutterActivityLaunchConfigs.BackgroundMode.opaque;
    }

    protected RenderMode getRenderMode() {
        return RenderMode.surface;
    }

    protected String getCachedEngineId() {
        return getIntent().getStringExtra("cached_engine_id");
    }

    public boolean shouldDestroyEngineWithHost() {
        return getCachedEngineId() == null;
    }

    protected boolean shouldAttachEngineToActivity() {
        return true;
    }

    public String getDartEntrypointFunctionName() {
        return "main";
    }

    protected String getInitialRoute() {
        String route = getIntent().getStringExtra("route");
        return route != null ? route : "/";
    }

    protected String getAppBundlePath() {
        return "flutter_assets";
    }

    protected boolean shouldHandleDeeplinking() {
        return false;
    }

    /** Builds the intent that starts a screen of this kind on a new engine. */
    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterFragmentActivity> type;
        private String initialRoute = "/";

        public NewEngineIntentBuilder(Class<? extends FlutterFragmentActivity> type) {
            this.type = type;
        }

        public NewEngineIntentBuilder initialRoute(String route) {
            initialRoute = route;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, type).putExtra("route", initialRoute);
        }
    }
}
