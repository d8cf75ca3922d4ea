package com.zenroto.sdk.client;

/**
 * A splash ad of the Mt SDK. This build has no ad to show, so it has no app to download either:
 * the download info it fetches is empty.
 */
public class MtSplash {
    public void fetchDownloadInfo(DLInfoCallback callback) {
        if (callback != null) {
            callback.infoLoaded(null);
        }
    }
}
