/*
 * Callbacks for an ad's load, error, timing result and close events.
 */
package com.zenretra.ad.listener;

public interface AdLoadListener {

    void onLoaded();

    void onError(String errorCode);

    void onResult(boolean isFatal, int responseTimeMs, int showdTine);

    void onClosed();
}
