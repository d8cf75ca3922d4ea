package com.eltator.ivwen.mpcommon.bean.other;

import java.util.ArrayList;
import java.util.List;

/** A page of the user's public articles (for spending points on them). */
public class PublicArticleListResBean extends BaseBean {
    public List<PublishArticleBean> list = new ArrayList<>();

    public static class PublishArticleBean {
        public String mask_id;
        public String title;
        public int visit_count;
        public int rcmd_state;
        /** 0 until the article has been promoted. */
        public int has_exposure;
    }
}
