/*
 * Four public String fields with no accessors or logic; each stays null until assigned directly.
 */
package com.eltator.ivwen.mpcommon.bean.other;

public class DefaultCovers{

    public String draft_box;
    public String article;
    public String music_photo;
    public String short_video;

}
