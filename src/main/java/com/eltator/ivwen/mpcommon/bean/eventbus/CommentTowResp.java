package com.eltator.ivwen.mpcommon.bean.eventbus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Replies under a comment. */
public class CommentTowResp implements Serializable {
    public Comment upper_comment;
    public List<CommentsBean> comments = new ArrayList<>();

    public static class CommentsBean implements Serializable {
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
    }
}
