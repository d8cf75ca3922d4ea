package com.zenroto.sdk.support;

public class NativeAdView {
}
