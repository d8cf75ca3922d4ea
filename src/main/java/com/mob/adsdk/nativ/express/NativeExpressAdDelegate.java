package com.mob.adsdk.nativ.express;

import com.mob.adsdk.base.Delegate;

public interface NativeExpressAdDelegate extends Delegate {
}
