/*
 * Holds a list of CollectionItem records, each a plain set of string and int fields reached only
 * through getters and setters. CollectionList extends BaseBean and adds only the list reference;
 * neither class validates, copies or derives any value, so whatever a caller or mapper stores is
 * returned unchanged.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import java.util.List;

public class CollectionList extends BaseBean {

    /**
     * Starts as null rather than an empty list, so callers must null-check getList() before
     * iterating until setList has run.
     */
    private List<CollectionItem> list;

    public List<CollectionItem> getList() {
        return list;
    }

    /**
     * Stores the given reference as is, so later changes made through the caller's list show up
     * through getList().
     */
    public void setList(List<CollectionItem> list) {
        this.list = list;
    }

    /**
     * Static nested class, so items can be created without a CollectionList instance. It extends
     * nothing and defines no equals or hashCode, so two items holding identical values are still
     * unequal and both survive in a HashSet.
     */
    public static class CollectionItem {

        private String mask_id;
        private String title;
        private String desc;
        /**
         * The int fields default to 0 when never set, so a stored 0 cannot be told apart from a
         * value that was never supplied.
         */
        private int rcmd_state;
        private int rcmd_meipian;
        private int visit_count;
        private int is_contribute;
        private String cover_img_url;
        private int has_exposure;
        private String collection_name;
        /**
         * Camel-case unlike its neighbours and a separate field from is_contribute; each has its
         * own accessor pair and nothing keeps the two in step.
         */
        private int allowContribution;
        private int mark;

        public int getHas_exposure() {
            return has_exposure;
        }

        public void setHas_exposure(int has_exposure) {
            this.has_exposure = has_exposure;
        }

        public String getCollection_name() {
            return collection_name;
        }

        public void setCollection_name(String collection_name) {
            this.collection_name = collection_name;
        }

        public int getIs_contribute() {
            return is_contribute;
        }

        public void setIs_contribute(int is_contribute) {
            this.is_contribute = is_contribute;
        }

        public int getAllowContribution() {
            return allowContribution;
        }

        public void setAllowContribution(int allowContribution) {
            this.allowContribution = allowContribution;
        }

        public String getMask_id() {
            return mask_id;
        }

        public void setMask_id(String mask_id) {
            this.mask_id = mask_id;
        }

        public String getCover_img_url() {
            return cover_img_url;
        }

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getRcmd_state() {
            return rcmd_state;
        }

        public void setRcmd_state(int rcmd_state) {
            this.rcmd_state = rcmd_state;
        }

        public int getVisit_count() {
            return visit_count;
        }

        public void setVisit_count(int visit_count) {
            this.visit_count = visit_count;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public int getRcmd_meipian() {
            return rcmd_meipian;
        }

        public void setRcmd_meipian(int rcmd_meipian) {
            this.rcmd_meipian = rcmd_meipian;
        }
    }


}
