package com.umeng.apm.monitor;

import android.graphics.Bitmap;

/**
 * The gift rain of the "gift_config" setting: a Milestone is reached at a number of gifts and
 * says how long it rains and how many gifts fall; the MixItems are the gifts that fall, each with
 * its share in percent.
 */
public class LevelConfig {

    /** A step of the gift count: reached at max gifts, shown at most more times per work. */
    public static class Milestone {
        private int max;
        private int more;
        private String title;
        /** How many gifts fall in this rain. */
        private int giftnub;
        /** How long the rain lasts, in seconds. */
        private int alltime;

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMore() {
            return more;
        }

        public void setMore(int more) {
            this.more = more;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGiftnub() {
            return giftnub;
        }

        public void setGiftnub(int giftnub) {
            this.giftnub = giftnub;
        }

        public int getAlltime() {
            return alltime;
        }

        public void setAlltime(int alltime) {
            this.alltime = alltime;
        }
    }

    /** One kind of gift that falls: its icon and its share of the gifts in percent. */
    public static class MixItem {
        private String icon;
        private int percent;
        /** The loaded icon; not part of the setting. */
        private transient Bitmap bitmap;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
