/*
 * Plain data holders with public fields for course listings and course details, plus two
 * single-field mutable wrappers; there is no logic beyond trivial accessors.
 */
package com.eltator.ivwen.mpcollege;

public class CollegeModels {

    /**
     * Listing entry; only title and count have getters, and the other fields are read and written
     * directly. Numeric fields stay 0 until assigned.
     */
    public static class CollegeItem {
        public String cover;
        public String description;
        public int index;
        public String title;
        public int count;

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Course detail record; the setters and getters cover only some fields, so name, cover, status
     * and tag are reached through the public fields alone.
     */
    public static class CollegeInfo {
        public String name;
        public String teacher;
        public String title;
        public String subtitle;
        public String cover;
        public String url;
        public String shareUrl;
        public String duration;
        public String updateTime;
        public int progress;
        public int sortOrder;
        public int status;
        public String tag;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }
    }

    /**
     * Holds one int that starts at 0; as an object it can be passed around and changed by
     * reference.
     */
    public static class PositionHolder {
        public int position;
    }

    /**
     * Holds one flag that starts as true, not false as a bare boolean would.
     */
    public static class EnabledFlag {
        public boolean enabled = true;
    }
}
