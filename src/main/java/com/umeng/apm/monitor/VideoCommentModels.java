package com.umeng.apm.monitor;

/** The comments of a short video as the player shows them (parsed with fastjson). */
public class VideoCommentModels {

    /** The user a comment replies to. */
    public static class a_2 {
        private int id;
        private String nickname;
        private String head_img_url;
        private String memo_name;
        private String uri;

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

        public String getHead_img_url() {
            return head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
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
    }

    /** One comment. */
    public static class b_2 {
        private int id;
        private String content;
        private String time_str;
        private long create_time;
        private c_2 user;
        private a_2 be_reply_user;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime_str() {
            return time_str;
        }

        public void setTime_str(String time_str) {
            this.time_str = time_str;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public c_2 getUser() {
            return user;
        }

        public void setUser(c_2 user) {
            this.user = user;
        }

        public a_2 getBe_reply_user() {
            return be_reply_user;
        }

        public void setBe_reply_user(a_2 be_reply_user) {
            this.be_reply_user = be_reply_user;
        }
    }

    /** The author of a comment. */
    public static class c_2 {
        private int id;
        private String nickname;
        private String head_img_url;
        private String memo_name;
        private String uri;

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

        public String getHead_img_url() {
            return head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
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
    }
}
