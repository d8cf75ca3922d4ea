/* Stand-in for the Flutter embedding (io.flutter, a host engine not served on Maven Central): no Dart code runs here, so the fragment shows an empty view. */
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** False: the host's back handling goes on. */
    public boolean popSystemNavigator() {
        return false;
    }

    static <T extends FlutterFragment> T create(Class<T> type) {
        try {
            return type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> type;

        public CachedEngineFragmentBuilder(Class<? extends FlutterFragment> type, String engineId) {
            this.type = type;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode mode) {
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode mode) {
            return this;
        }

        public CachedEngineFragmentBuilder handleDeeplinking(boolean handle) {
            return this;
        }

        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean attach) {
            return this;
        }

        public CachedEngineFragmentBuilder destroyEngineWithFragment(boolean destroy) {
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            return (T) create(type);
        }
    }

    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> type;

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> type) {
            this.type = type;
        }

        public NewEngineFragmentBuilder dartEntrypoint(String entrypoint) {
            return this;
        }

        public NewEngineFragmentBuilder initialRoute(String route) {
            return this;
        }

        public NewEngineFragmentBuilder appBundlePath(String path) {
            return this;
        }

        public NewEngineFragmentBuilder flutterShellArgs(io.flutter.embedding.engine.FlutterShellArgs args) {
            return this;
        }

        public NewEngineFragmentBuilder handleDeeplinking(boolean handle) {
            return this;
        }

        public NewEngineFragmentBuilder renderMode(RenderMode mode) {
            return this;
        }

        public NewEngineFragmentBuilder transparencyMode(TransparencyMode mode) {
            return this;
        }

        public NewEngineFragmentBuilder shouldAttachEngineToActivity(boolean attach) {
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            return (T) create(type);
        }
    }
}
