package com.zenroto.sdk.sd.ps.img;

public class CompactImageView {
    public static interface OnLoadListener {
    }
}
