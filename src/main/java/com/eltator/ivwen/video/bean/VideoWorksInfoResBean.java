package com.eltator.ivwen.video.bean;

import com.umeng.apm.monitor.VideoCommentModels;

/**
 * The videos of the small-video channel (ChannelPlayerFragment, played by AblumVideoPlayer) as the server sends
 * them: a page of the channel is a list of {@link VideoWorksInfoBean}, and the answer about one video
 * (video/info) carries it in {@link #data} (fastjson fills the fields by name).
 */
public class VideoWorksInfoResBean {

    private VideoWorksInfoBean data;

    public VideoWorksInfoBean getData() { return data; }
    public void setData(VideoWorksInfoBean data) { this.data = data; }

    /** Who made a video: the players' author (VideoInfoResBean.VideoAuthor) with his badge and label images. */
    public static class Author extends VideoInfoResBean.VideoAuthor {
        private String badge_img_url;
        private String label_img_url;

        public String getBadge_img_url() { return badge_img_url; }
        public void setBadge_img_url(String badge_img_url) { this.badge_img_url = badge_img_url; }
        public String getLabel_img_url() { return label_img_url; }
        public void setLabel_img_url(String label_img_url) { this.label_img_url = label_img_url; }
    }

    /**
     * One video of the channel: status 1 means hidden by its author; review_status above 1 means blocked by review;
     * review_comment_status 0 means comments are open; liked 1 when the viewer likes it; uri is the video's link,
     * whose query carries the report keys; list holds the comments shown over the video.
     */
    public static class VideoWorksInfoBean {
        private int id;
        private String mask_id;
        private String title;
        private String first_text;
        /** Empty for a video that comes without a link: its report keys are then none. */
        private String uri = "";
        private int works_type;
        private int item_type;
        private String url;
        private String cover_img_url;
        private int cover_width;
        private int cover_height;
        private int width;
        private int height;
        private int duration;
        private int privacy;
        private int status;
        private int review_status;
        private int review_comment_status;
        private int review_desc_status;
        private int review_share_status;
        private int creation_method;
        private int liked;
        private int like_count;
        private String like_count_str;
        private int comment_count;
        private String comment_count_str;
        private int share_count;
        private String share_count_str;
        private String share_url;
        private String share_description;
        private String tags;
        private Author author;
        private java.util.ArrayList<VideoCommentModels.b_2> list = new java.util.ArrayList<>();

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getMask_id() { return mask_id; }
        public void setMask_id(String mask_id) { this.mask_id = mask_id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getFirst_text() { return first_text; }
        public void setFirst_text(String first_text) { this.first_text = first_text; }
        public String getUri() { return uri; }
        public void setUri(String uri) { this.uri = uri; }
        public int getWorks_type() { return works_type; }
        public void setWorks_type(int works_type) { this.works_type = works_type; }
        public int getItem_type() { return item_type; }
        public void setItem_type(int item_type) { this.item_type = item_type; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getCover_img_url() { return cover_img_url; }
        public void setCover_img_url(String cover_img_url) { this.cover_img_url = cover_img_url; }
        public int getCover_width() { return cover_width; }
        public void setCover_width(int cover_width) { this.cover_width = cover_width; }
        public int getCover_height() { return cover_height; }
        public void setCover_height(int cover_height) { this.cover_height = cover_height; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
        public int getDuration() { return duration; }
        public void setDuration(int duration) { this.duration = duration; }
        public int getPrivacy() { return privacy; }
        public void setPrivacy(int privacy) { this.privacy = privacy; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public int getReview_status() { return review_status; }
        public void setReview_status(int review_status) { this.review_status = review_status; }
        public int getReview_comment_status() { return review_comment_status; }
        public void setReview_comment_status(int review_comment_status) { this.review_comment_status = review_comment_status; }
        public int getReview_desc_status() { return review_desc_status; }
        public void setReview_desc_status(int review_desc_status) { this.review_desc_status = review_desc_status; }
        public int getReview_share_status() { return review_share_status; }
        public void setReview_share_status(int review_share_status) { this.review_share_status = review_share_status; }
        public int getCreation_method() { return creation_method; }
        public void setCreation_method(int creation_method) { this.creation_method = creation_method; }
        public int getLiked() { return liked; }
        public void setLiked(int liked) { this.liked = liked; }
        public int getLike_count() { return like_count; }
        public void setLike_count(int like_count) { this.like_count = like_count; }
        public String getLike_count_str() { return like_count_str; }
        public void setLike_count_str(String like_count_str) { this.like_count_str = like_count_str; }
        public int getComment_count() { return comment_count; }
        public void setComment_count(int comment_count) { this.comment_count = comment_count; }
        public String getComment_count_str() { return comment_count_str; }
        public void setComment_count_str(String comment_count_str) { this.comment_count_str = comment_count_str; }
        public int getShare_count() { return share_count; }
        public void setShare_count(int share_count) { this.share_count = share_count; }
        public String getShare_count_str() { return share_count_str; }
        public void setShare_count_str(String share_count_str) { this.share_count_str = share_count_str; }
        public String getShare_url() { return share_url; }
        public void setShare_url(String share_url) { this.share_url = share_url; }
        public String getShare_description() { return share_description; }
        public void setShare_description(String share_description) { this.share_description = share_description; }
        public String getTags() { return tags; }
        public void setTags(String tags) { this.tags = tags; }
        public Author getAuthor() { return author; }
        public void setAuthor(Author author) { this.author = author; }
        public java.util.ArrayList<VideoCommentModels.b_2> getList() { return list; }
        public void setList(java.util.ArrayList<VideoCommentModels.b_2> list) { this.list = list; }
    }
}
