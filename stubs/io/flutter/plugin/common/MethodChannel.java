/* Stand-in for the Flutter embedding (io.flutter, a host engine not served on Maven Central): no Dart code runs here. */
package io.flutter.plugin.common;

public class MethodChannel {
    /** The answer to a call from Dart. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
