/*
 * Holds one page of comments: a total count and a list of Comment2 entries. Each entry can nest
 * its own replies as further Comment2 objects, and carries CommentAuthor records for its writer
 * and for the user it answers. The types are plain beans whose snake_case getters and setters
 * mirror their field names. The only logic is that Comment2 treats two entries as the same comment
 * when their ids match.
 */
package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

import java.util.List;
import java.util.Objects;

public class CommentListResult extends BaseBean {
    /**
     * Stored apart from list, so it can differ from list.size(). list stays null until setList is
     * called.
     */
    private int total;
    private List<Comment2> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Comment2> getList() {
        return list;
    }

    public void setList(List<Comment2> list) {
        this.list = list;
    }

    /**
     * A single comment or reply. replies reuses this same type, so a thread is a tree of Comment2
     * objects of any depth.
     */
    public static class Comment2 {

        private int id;
        private String list_id;
        private int video_id;
        private String content;
        /**
         * The count arrives both as a number and as a ready-made string. Nothing here keeps the
         * two in step, so setting one leaves the other as it was.
         */
        private long like_count;
        private String like_count_str;
        private long created_at;
        private String created_at_str;
        private int is_hot;
        private int reply_count;
        private String reply_count_str;
        private CommentAuthor author;
        /**
         * Null until setReplies is called. It holds child comments in the same shape as the
         * top-level list.
         */
        private List<Comment2> replies;
        private CommentAuthor be_reply_author;
        /**
         * A Boolean object that starts at false. setNeedLocation(null) makes getNeedLocation
         * return null, and unboxing that into a boolean throws NullPointerException.
         */
        private Boolean needLocation = false;
        private int is_praised;
        public boolean is_teacher = false;

        /**
         * Like is_teacher and insert_pos, these are public fields with no accessors, and both
         * start at -1 until a caller assigns them.
         */
        public int icon_type = -1;
        public int user_icon = -1;
        /** Where the video detail page puts a reply to this comment among its floor's replies; -1: the floor's end. */
        public int insert_pos = -1;

        /**
         * Starts false and only setExpand changes it.
         */
        private boolean isExpand = false;

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public int getIs_praised() {
            return is_praised;
        }

        public void setIs_praised(int is_praised) {
            this.is_praised = is_praised;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getList_id() {
            return list_id;
        }

        public void setList_id(String list_id) {
            this.list_id = list_id;
        }

        public int getVideo_id() {
            return video_id;
        }

        public void setVideo_id(int video_id) {
            this.video_id = video_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getLike_count() {
            return like_count;
        }

        public void setLike_count(long like_count) {
            this.like_count = like_count;
        }

        public String getLike_count_str() {
            return like_count_str;
        }

        public void setLike_count_str(String like_count_str) {
            this.like_count_str = like_count_str;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public String getCreated_at_str() {
            return created_at_str;
        }

        public void setCreated_at_str(String created_at_str) {
            this.created_at_str = created_at_str;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        public String getReply_count_str() {
            return reply_count_str;
        }

        public void setReply_count_str(String reply_count_str) {
            this.reply_count_str = reply_count_str;
        }

        public CommentAuthor getAuthor() {
            return author;
        }

        public void setAuthor(CommentAuthor author) {
            this.author = author;
        }

        public List<Comment2> getReplies() {
            return replies;
        }

        public void setReplies(List<Comment2> replies) {
            this.replies = replies;
        }

        public CommentAuthor getBe_reply_author() {
            return be_reply_author;
        }

        public void setBe_reply_author(CommentAuthor be_reply_author) {
            this.be_reply_author = be_reply_author;
        }

        public Boolean getNeedLocation() {
            return needLocation;
        }

        public void setNeedLocation(Boolean needLocation) {
            this.needLocation = needLocation;
        }

        /**
         * Equality rests on id alone. Two objects with the same id but different content, like
         * counts or replies therefore count as equal. List.contains, List.remove and HashSet all
         * match by id.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares exact classes, so an instance of a subclass never equals a plain Comment2.
            if (o == null || getClass() != o.getClass()) return false;
            Comment2 that = (Comment2) o;
            return id == that.id;
        }

        @Override
        public int hashCode() {

            // Objects.hash(id) is 31 + id, so id 7 gives 38. This matches equals, so equal
            // comments land in the same hash bucket.
            return Objects.hash(id);
        }
    }
    /**
     * Profile of a comment's writer or of the replied-to user. It overrides neither equals nor
     * hashCode, so two authors with the same id are still different objects to a set or list.
     */
    public static class CommentAuthor {

        private int id;
        private String nickname;
        private String signature;
        /**
         * The head, badge, member and head-attachment images are separate strings, and none is
         * derived from another.
         */
        private String head_img_url;
        private int famous_type;
        private int member_type;
        private String memo_name;
        private String uri;
        private String badge_img_url;
        private String member_img;
        private int member_status;
        private String head_attach_img;
        /**
         * Public field with no getter or setter, unlike the other members. It starts at 0.
         */
        public int wuser_id;

        public String getHead_attach_img() {
            return head_attach_img;
        }

        public void setHead_attach_img(String head_attach_img) {
            this.head_attach_img = head_attach_img;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
        }

        public int getFamous_type() {
            return famous_type;
        }

        public void setFamous_type(int famous_type) {
            this.famous_type = famous_type;
        }

        public int getMember_type() {
            return member_type;
        }

        public void setMember_type(int member_type) {
            this.member_type = member_type;
        }

        public String getMemo_name() {
            return memo_name;
        }

        public void setMemo_name(String memo_name) {
            this.memo_name = memo_name;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getBadge_img_url() {
            return badge_img_url;
        }

        public void setBadge_img_url(String badge_img_url) {
            this.badge_img_url = badge_img_url;
        }

        public String getMember_img() {
            return member_img;
        }

        public void setMember_img(String member_img) {
            this.member_img = member_img;
        }

        public int getMember_status() {
            return member_status;
        }

        public void setMember_status(int member_status) {
            this.member_status = member_status;
        }
    }
}
