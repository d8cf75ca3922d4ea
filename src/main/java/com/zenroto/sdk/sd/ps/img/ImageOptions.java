package com.zenroto.sdk.sd.ps.img;

public class ImageOptions {
    public static class Shape {
    }
    public static class Source {
    }
    public static class SourceType {
    }
}
