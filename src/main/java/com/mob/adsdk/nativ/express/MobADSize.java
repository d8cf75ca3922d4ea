package com.mob.adsdk.nativ.express;

/** Requested ad size in pixels; 0 or less leaves that side to the network. */
public class MobADSize {
    private final int width;
    private final int height;

    public MobADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
