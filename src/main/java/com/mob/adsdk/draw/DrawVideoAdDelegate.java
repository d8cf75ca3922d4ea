package com.mob.adsdk.draw;

import com.mob.adsdk.base.Delegate;

public interface DrawVideoAdDelegate extends Delegate {
}
