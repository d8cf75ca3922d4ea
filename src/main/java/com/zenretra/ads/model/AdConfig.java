package com.zenretra.ads.model;

public class AdConfig {
    public static class AdFillType {
    }
}
