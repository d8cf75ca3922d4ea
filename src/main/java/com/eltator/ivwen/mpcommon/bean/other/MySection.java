package com.eltator.ivwen.mpcommon.bean.other;

import java.io.Serializable;

/**
 * One section of an article's content: its type (-1: invalid, 7: the closing section), its text (HTML), an
 * optional link with its label, and its audio (remote address and local copy).
 */
public class MySection implements Serializable {
    public int type;
    public String text = "";
    public String link = "";
    public String link_desc = "";
    public String audio_url = "";
    public String audio_localpath = "";
    // The fields below are the article editor's (ArticleService): the section's image, video,
    // audio details, text style, vote, subtitle and location.
    public String img_url = "";
    public String img_localpath = "";
    public String img_exif = "";
    public int img_width;
    public int img_height;
    public long img_size;
    public int is_origin;
    public int splicing_template_id;
    public String video_id = "";
    public String video_url = "";
    public String video_localpath = "";
    public String video_cover = "";
    public long video_length;
    public long audio_duration;
    public String audio_md5 = "";
    public String fileName = "";
    public int audio_source;
    public String audio_music_id = "";
    public int font_size;
    public int spacing;
    public String align = "";
    public String color = "";
    public int bold;
    public int italic;
    public int underline;
    public int subtitle_style_id;
    public VoteInfo vote;
    public String location = "";
}
