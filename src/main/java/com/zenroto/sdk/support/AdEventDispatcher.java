package com.zenroto.sdk.support;

/** Receives the ad events of the SDK's ad screens. */
public interface AdEventDispatcher {
    void onAdEvent(AdEventBuilder event);

    default void dispatch(AdEventBuilder event) {
        onAdEvent(event);
    }
}
