package com.zenroto.sdk.sd.vid.p;

public class MtAdVideoPlayer {
}
