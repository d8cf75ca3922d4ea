package com.veltatix.photoalbum;

/** One replaceable picture of a photo-album template: its file, its slot's name, time and size. */
public class NvTrackData {
    /** The picture's file path. */
    public String source;
    /** The template's name for the picture it replaces. */
    public String replaceName;
    /** Start and length on the timeline, in microseconds. */
    public long startTime;
    public long duration;
    public int width;
    public int height;
}
