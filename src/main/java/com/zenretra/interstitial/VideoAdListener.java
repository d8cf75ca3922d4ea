package com.zenretra.interstitial;

public class VideoAdListener {
}
