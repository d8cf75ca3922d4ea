package com.zenretra.hads.ad.interstitial;

public interface HadsAdListener {
}
