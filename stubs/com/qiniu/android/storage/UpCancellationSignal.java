// Stands in for the Qiniu upload SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central).
package com.qiniu.android.storage;

/** Asked during an upload whether the app wants it stopped. */
public interface UpCancellationSignal {
    boolean isCancelled();
}
