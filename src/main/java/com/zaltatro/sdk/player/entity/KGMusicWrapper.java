package com.zaltatro.sdk.player.entity;

/** The music service's answer for one song. */
public class KGMusicWrapper {
    public DataBean data;

    /** The song: its play url. */
    public static class DataBean {
        public String url;
    }
}
