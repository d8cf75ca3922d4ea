package com.eltator.ivwen.mpcommon.bean.other;

import com.eltator.ivwen.mpcommon.bean.mine.AttentionItemBean;

import java.util.ArrayList;

/** A page of the users someone follows. */
public class AttentionList extends BaseBean {
    public Data data = new Data();

    public static class Data {
        public ArrayList<AttentionItemBean> list = new ArrayList<>();
    }
}
