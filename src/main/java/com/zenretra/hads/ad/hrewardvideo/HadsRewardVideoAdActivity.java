package com.zenretra.hads.ad.hrewardvideo;

public class HadsRewardVideoAdActivity {
}
