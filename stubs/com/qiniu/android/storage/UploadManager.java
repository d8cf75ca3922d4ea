// Stands in for the Qiniu upload SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central): the image host can't
// be reached from here, so every upload ends at once as a network failure and the app reports the upload as failed.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;

public final class UploadManager {
    private final Configuration configuration;

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        fail(key, handler);
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        fail(key, handler);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        fail(key, handler);
    }

    /** Uploads on the calling thread and answers how it ended. */
    public ResponseInfo syncPut(File file, String key, String token, UploadOptions options) {
        return new ResponseInfo(ResponseInfo.NETWORK_ERROR, "image host not reachable");
    }

    private static void fail(String key, UpCompletionHandler handler) {
        if (handler != null) {
            handler.complete(key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, "image host not reachable"), null);
        }
    }
}
