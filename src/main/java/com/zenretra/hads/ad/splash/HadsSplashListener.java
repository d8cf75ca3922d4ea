package com.zenretra.hads.ad.splash;

public interface HadsSplashListener {
}
