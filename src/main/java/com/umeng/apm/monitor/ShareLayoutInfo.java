package com.umeng.apm.monitor;

import android.graphics.Point;

/**
 * Where a watermark goes on a video: its margins and size (left, top, right, bottom), the scene origin, its scale and
 * the picture it shows (target).
 */
public class ShareLayoutInfo {
    private Target target;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private Point origin;
    private float scaleX;
    private float scaleY;

    public Target getTarget() { return target; }

    public int getLeft() { return left; }

    public int getTop() { return top; }

    public int getRight() { return right; }

    public int getBottom() { return bottom; }

    public Point getOrigin() { return origin; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    /** The watermark picture: its path (source), file name and kind (0 a still picture, else animated). */
    public static class Target {
        private int sourceType;
        private String source;
        private String fileName;

        public int getSourceType() { return sourceType; }

        public String getSource() { return source; }

        public String getFileName() { return fileName; }
    }
}
