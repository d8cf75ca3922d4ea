package com.zenretra.ad.model;

public class AdConfig {
    public static class SlotType {
    }
}
