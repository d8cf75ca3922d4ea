package com.eltator.sdk.interfaces.feedlist;

public class STTNativeAdData {
}
