package com.eltator.gallery.model;

import java.io.Serializable;

/**
 * The texts a web page (the print shop) gives the image picker as JSON ("jsonUi"): its title and
 * the messages for too few / too many images and for images too small or of the wrong ratio.
 */
public class JSONUiModel implements Serializable {
    private String nav_title = "";
    private String img_count_less = "";
    private String img_count_more = "";
    private String img_wh_error = "";
    private String img_wh_ratio_error = "";

    /** Texts the page left out are shown as empty ones. */
    public void reset() {
        if (nav_title == null) nav_title = "";
        if (img_count_less == null) img_count_less = "";
        if (img_count_more == null) img_count_more = "";
        if (img_wh_error == null) img_wh_error = "";
        if (img_wh_ratio_error == null) img_wh_ratio_error = "";
    }

    public String getNav_title() { return nav_title; }

    public void setNav_title(String nav_title) { this.nav_title = nav_title; }

    public String getImg_count_less() { return img_count_less; }

    public void setImg_count_less(String img_count_less) { this.img_count_less = img_count_less; }

    public String getImg_count_more() { return img_count_more; }

    public void setImg_count_more(String img_count_more) { this.img_count_more = img_count_more; }

    public String getImg_wh_error() { return img_wh_error; }

    public void setImg_wh_error(String img_wh_error) { this.img_wh_error = img_wh_error; }

    public String getImg_wh_ratio_error() { return img_wh_ratio_error; }

    public void setImg_wh_ratio_error(String img_wh_ratio_error) { this.img_wh_ratio_error = img_wh_ratio_error; }
}
