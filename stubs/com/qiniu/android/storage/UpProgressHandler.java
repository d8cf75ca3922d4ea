// Stands in for the Qiniu upload SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central).
package com.qiniu.android.storage;

/** Told how far an upload got (0 to 1). */
public interface UpProgressHandler {
    void progress(String key, double percent);
}
