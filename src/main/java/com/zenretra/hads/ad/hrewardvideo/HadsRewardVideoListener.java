package com.zenretra.hads.ad.hrewardvideo;

public interface HadsRewardVideoListener {
}
