// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();
    void onDownloadStarted();
    void onProgressUpdate(int progress);
    void onDownloadFinished();
    void onDownloadFailed();
    void onInstalled();
}
