package com.eltator.ivwen.mpcommon.bean.eventbus;

import java.io.Serializable;

/** A comment as the comment screens pass it around. */
public class Comment implements Serializable {
    public int id;
    public int user_id;
    public String nickname;
    public String head_img_url;
    public String head_attach_img;
    public String bedge_img_url;
    public String label_img_url;
    public int member_type;
    public String comment;
    public long create_time;
    public boolean praised;
    public int praise_count;
    public int reply_total;
}
