package com.eltator.gallery.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The image rules a web page (the print shop) gives the image picker as JSON ("jsonImage"): how
 * many images, which types (ext), how big they must be (min_edge, the width/height ratio bounds)
 * and how they are compressed before upload, normally and in original quality.
 */
public class JSONImageModel implements Serializable {
    private int max_count;
    private int min_count;
    private String[] ext;
    private int min_edge;
    private String min_wh_ratio;
    private String max_wh_ratio;
    private int max_edge;
    private int max_size;
    private List<Integer> quality_range = new ArrayList<>();
    private List<Float> quality_value = new ArrayList<>();
    /** Greater than 0 when the user may send originals. */
    private int enable_origin_image;
    private int origin_max_edge;
    private int origin_max_size;
    private List<Integer> origin_quality_range = new ArrayList<>();
    private List<Float> origin_quality_value = new ArrayList<>();
    private Meta meta = new Meta();

    /** What the picker does with images that break the size or ratio rule. */
    public static class Meta implements Serializable {
        private boolean wh_error_can_select;

        public boolean isWh_error_can_select() {
            return wh_error_can_select;
        }

        public void setWh_error_can_select(boolean wh_error_can_select) {
            this.wh_error_can_select = wh_error_can_select;
        }
    }

    public int getMax_count() { return max_count; }

    public void setMax_count(int max_count) { this.max_count = max_count; }

    public int getMin_count() { return min_count; }

    public void setMin_count(int min_count) { this.min_count = min_count; }

    public String[] getExt() { return ext; }

    public void setExt(String[] ext) { this.ext = ext; }

    public int getMin_edge() { return min_edge; }

    public void setMin_edge(int min_edge) { this.min_edge = min_edge; }

    public String getMin_wh_ratio() { return min_wh_ratio; }

    public void setMin_wh_ratio(String min_wh_ratio) { this.min_wh_ratio = min_wh_ratio; }

    public String getMax_wh_ratio() { return max_wh_ratio; }

    public void setMax_wh_ratio(String max_wh_ratio) { this.max_wh_ratio = max_wh_ratio; }

    public int getMax_edge() { return max_edge; }

    public void setMax_edge(int max_edge) { this.max_edge = max_edge; }

    public int getMax_size() { return max_size; }

    public void setMax_size(int max_size) { this.max_size = max_size; }

    public List<Integer> getQuality_range() { return quality_range; }

    public void setQuality_range(List<Integer> quality_range) { this.quality_range = quality_range; }

    public List<Float> getQuality_value() { return quality_value; }

    public void setQuality_value(List<Float> quality_value) { this.quality_value = quality_value; }

    public int getEnable_origin_image() { return enable_origin_image; }

    public void setEnable_origin_image(int enable_origin_image) { this.enable_origin_image = enable_origin_image; }

    public int getOrigin_max_edge() { return origin_max_edge; }

    public void setOrigin_max_edge(int origin_max_edge) { this.origin_max_edge = origin_max_edge; }

    public int getOrigin_max_size() { return origin_max_size; }

    public void setOrigin_max_size(int origin_max_size) { this.origin_max_size = origin_max_size; }

    public List<Integer> getOrigin_quality_range() { return origin_quality_range; }

    public void setOrigin_quality_range(List<Integer> origin_quality_range) { this.origin_quality_range = origin_quality_range; }

    public List<Float> getOrigin_quality_value() { return origin_quality_value; }

    public void setOrigin_quality_value(List<Float> origin_quality_value) { this.origin_quality_value = origin_quality_value; }

    public Meta getMeta() { return meta; }

    public void setMeta(Meta meta) { this.meta = meta == null ? new Meta() : meta; }
}
