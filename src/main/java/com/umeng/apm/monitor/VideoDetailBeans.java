package com.umeng.apm.monitor;

/** Beans of the video detail screen, read from the server's JSON. */
public class VideoDetailBeans {

    /** The video's own details: title, plays, the place it was made and the topic it belongs to. */
    public static class f {
        public String title;
        public int visit_count;
        public double latitude;
        public double longitude;
        public String address_title;
        public String address;
        public Collection collection;

        public static class Collection {
            public String id;
            public String uri;
            public String name;
        }
    }

    /** The row heading the recommended videos. */
    public static class b_2 {
    }

    /** The video's author. */
    public static class c_2 {
        public String user_id;
        public String nickname;
        public String head_img_url;
        public int relation_type;
    }
}
