package com.eltator.sdk.interfaces.feedlist;

public interface STTNativeAdListenerExt {
}
