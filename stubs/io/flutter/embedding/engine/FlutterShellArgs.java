/* Stand-in for the Flutter embedding (io.flutter, a host engine not served on Maven Central): no Dart code runs here. */
package io.flutter.embedding.engine;

import android.content.Intent;

/** The engine's start arguments; with no engine here there are none to read. */
public final class FlutterShellArgs {
    public static FlutterShellArgs fromIntent(Intent intent) {
        return new FlutterShellArgs();
    }
}
