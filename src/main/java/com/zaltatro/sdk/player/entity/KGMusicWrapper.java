package com.zaltatro.sdk.player.entity;

public class KGMusicWrapper {
    public static class DataBean {
    }
}
