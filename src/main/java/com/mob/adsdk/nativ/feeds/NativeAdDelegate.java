package com.mob.adsdk.nativ.feeds;

import com.mob.adsdk.base.Delegate;

public interface NativeAdDelegate extends Delegate {
}
