package com.zenretra.hads.ad.interstitial;

public class HadsAdLoader {
}
