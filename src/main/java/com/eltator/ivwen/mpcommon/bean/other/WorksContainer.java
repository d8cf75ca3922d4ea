/*
 * Describes a container of works with counts, names, cover urls and a list of StickWork entries.
 * Identity is container_id alone: equals compares it and hashCode returns it, so containers with
 * the same id but different names or counts are interchangeable in sets and maps. StickWork
 * instead compares both works_type and mask_id, using ObjectsCompat so a null mask_id is handled.
 * toString prints only the id, sort, name and stick_article_id.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import androidx.core.util.ObjectsCompat;

import java.util.ArrayList;
import java.util.List;

public class WorksContainer extends BaseBean{

    private int container_id;
    private int container_sort;
    /**
     * Several String fields start as "", while cover_img_url and stick_works_list start null;
     * getters return them unchanged, so only the latter need null checks.
     */
    private String container_name = "";
    private String stick_article_id = "";
    private int works_count;
    private String cover_img_url;
    /**
     * Starts as an empty ArrayList, but the setter can replace it with any list, null included.
     */
    private List<String> latest_works_covers = new ArrayList<>();
    private int visit_count;
    /**
     * Has no initializer, so getStick_works_list returns null until setStick_works_list runs.
     */
    private List<StickWork> stick_works_list;
    private String desc = "";

    public String getStick_article_id() {
        return stick_article_id;
    }

    public void setStick_article_id(String stick_article_id) {
        this.stick_article_id = stick_article_id;
    }

    public int getContainer_id() {
        return container_id;
    }

    public void setContainer_id(int container_id) {
        this.container_id = container_id;
    }

    public int getContainer_sort() {
        return container_sort;
    }

    public void setContainer_sort(int container_sort) {
        this.container_sort = container_sort;
    }

    public String getContainer_name() {
        return container_name;
    }

    public void setContainer_name(String container_name) {
        this.container_name = container_name;
    }

    public List<String> getLatest_works_covers() {
        return latest_works_covers;
    }

    public void setLatest_works_covers(List<String> latest_works_covers) {
        this.latest_works_covers = latest_works_covers;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }



    /**
     * Static nested, so instances exist without a WorksContainer; it extends nothing and holds
     * only works_type and mask_id.
     */
    public static class StickWork {

        private int works_type;
        private String mask_id;

        public int getWorks_type() {
            return works_type;
        }

        public void setWorks_type(int works_type) {
            this.works_type = works_type;
        }

        public String getMask_id() {
            return mask_id;
        }

        public void setMask_id(String mask_id) {
            this.mask_id = mask_id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StickWork stickWork = (StickWork) o;
            // Both fields must match. ObjectsCompat.equals treats two null mask_id values as
            // equal, so {1, null} equals {1, null} but not {1, "a"}.
            return works_type == stickWork.works_type &&
                    ObjectsCompat.equals(mask_id, stickWork.mask_id);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal entries hash alike.
            return ObjectsCompat.hash(works_type, mask_id);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a WorksContainer with the same
        // container_id.
        if (o == null || getClass() != o.getClass()) return false;
        WorksContainer container = (WorksContainer) o;
        return container_id == container.container_id;
    }

    /**
     * Hashes container_id alone, matching equals.
     */
    @Override
    public int hashCode() {
        return container_id;
    }

    @Override
    public String toString() {
        // Labelled Container rather than the class name; covers, counts, description and stick
        // works are left out.
        return "Container{" +
                "container_id=" + container_id +
                ", container_sort=" + container_sort +
                ", container_name='" + container_name + '\'' +
                ", stick_article_id='" + stick_article_id + '\'' +
                '}';
    }

    public int getWorks_count() {
        return works_count;
    }

    public void setWorks_count(int works_count) {
        this.works_count = works_count;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public List<StickWork> getStick_works_list() {
        return stick_works_list;
    }

    public void setStick_works_list(List<StickWork> stick_works_list) {
        this.stick_works_list = stick_works_list;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
