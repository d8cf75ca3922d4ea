/* Stand-in for Umeng share's link tracker (com.umeng.socialize.tracker, share-core is not served on Maven Central): the callback type only; no tracking code is ever made here. */
package com.umeng.socialize.tracker;

public interface TrackerResultHandler {
    void codeGenerateSuccess(String code);

    void codeGenerateFailed(Throwable throwable);
}
