package com.zenretra.hads.ad.splash;

public class HadsSplashAd {
}
