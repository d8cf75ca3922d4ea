package com.eltator.ivwen.video.bean;

/**
 * The short video records the video players show: a video of the swipe player
 * ({@link VideoInfoBean}, the answer about one video carries it in {@link #data}) and its author
 * ({@link VideoAuthor}), as the server sends them (fastjson fills the fields by name).
 */
public class VideoInfoResBean {

    public VideoInfoBean data;

    /** Who made a video; memo_name is the note name the viewer gave the author. */
    public static class VideoAuthor {
        private String id;
        private String nickname;
        private String memo_name;
        private String uri;
        private String avatar;
        public String head_img_url;
        public String bedge_img;
        public String label_img;
        public int is_followed;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getMemo_name() { return memo_name; }
        public void setMemo_name(String memo_name) { this.memo_name = memo_name; }
        public String getUri() { return uri; }
        public void setUri(String uri) { this.uri = uri; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
    }

    /**
     * One video: status 1 means hidden by its author; review_status above 1 means blocked by review
     * (0 or 1: visible); review_comment_status 1 means comments are closed.
     */
    public static class VideoInfoBean {
        private int id;
        private String description;
        private String cover_url;
        private String video_url;
        private int width;
        private int height;
        private int status;
        private int review_status;
        private int review_comment_status;
        private int praise_count;
        private int comment_count;
        private int is_praised;
        private VideoAuthor author;
        public String mask_id;
        /** The collection (container) the video is in. */
        public int container_id;
        /** Where the video stands in its list: the next page is asked after the last one's. */
        public String list_id;
        public String url;
        public int cover_width;
        public int cover_height;
        public long create_time;
        public int duration;
        public int privacy;
        public int review_desc_status;
        public int review_share_status;
        public int share_count;
        public String comment_count_str;
        public String praise_count_str;
        public String share_count_str;
        public String share_url;
        public String share_title;
        public String share_description;
        public int creation_method;
        public String tags;
        /** The comments shown under the video. */
        public java.util.ArrayList<com.umeng.apm.monitor.VideoCommentModels.b_2> list = new java.util.ArrayList<>();

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getCover_url() { return cover_url; }
        public void setCover_url(String cover_url) { this.cover_url = cover_url; }
        public String getVideo_url() { return video_url; }
        public void setVideo_url(String video_url) { this.video_url = video_url; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public int getReview_status() { return review_status; }
        public void setReview_status(int review_status) { this.review_status = review_status; }
        public int getReview_comment_status() { return review_comment_status; }
        public void setReview_comment_status(int review_comment_status) { this.review_comment_status = review_comment_status; }
        public int getPraise_count() { return praise_count; }
        public void setPraise_count(int praise_count) { this.praise_count = praise_count; }
        public int getComment_count() { return comment_count; }
        public void setComment_count(int comment_count) { this.comment_count = comment_count; }
        public int getIs_praised() { return is_praised; }
        public void setIs_praised(int is_praised) { this.is_praised = is_praised; }
        public VideoAuthor getAuthor() { return author; }
        public void setAuthor(VideoAuthor author) { this.author = author; }
    }
}
