/* Stand-in for the Flutter embedding (io.flutter, a host engine not served on Maven Central): no Dart code runs here. */
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture
}
