package com.zenroto.sdk.sd.ps.img;

/** Where an image comes from and how it is clipped. */
public final class ImageOptions {
    public enum SourceType { NET, LOCAL }

    public enum Source { NET, LOCAL }

    public enum Shape { NORMAL, ROUND_CORNER, CIRCLE }

    private ImageOptions() {
    }
}
