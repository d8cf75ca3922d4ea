package com.umeng.apm.monitor;

import java.util.ArrayList;
import java.util.List;

/** The server's answer to a request for recommended users: data.list holds the users. */
public class RecommendUsersResult extends com.eltator.ivwen.mpcommon.bean.other.BaseBean {
    public Data data = new Data();

    public static class Data {
        public List<RecommendedFriend> list = new ArrayList<>();
    }
}
