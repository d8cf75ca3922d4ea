package com.mob.adsdk.banner;

import com.mob.adsdk.base.Delegate;

public interface BannerAdDelegate extends Delegate {
    void destroy();
}
