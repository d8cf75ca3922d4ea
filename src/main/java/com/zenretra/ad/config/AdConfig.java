package com.zenretra.ad.config;

public class AdConfig {
    public static class AdFillType {
    }
    public static class SlotType {
    }
}
