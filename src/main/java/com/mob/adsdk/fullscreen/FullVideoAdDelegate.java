package com.mob.adsdk.fullscreen;

import com.mob.adsdk.base.Delegate;

public interface FullVideoAdDelegate extends Delegate {
}
