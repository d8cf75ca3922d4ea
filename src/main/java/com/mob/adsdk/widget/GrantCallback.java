package com.mob.adsdk.widget;

/** Result of the privacy grant reported to the SDK. */
public interface GrantCallback<T> {
    void onComplete(T result);

    void onFailure(Throwable t);
}
