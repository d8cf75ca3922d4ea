/*
 * Wraps a RecommendData holding a list of RecommendUser. data starts null while the inner list
 * starts as an empty ArrayList, so callers must check getData() before calling getList() on it.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import java.util.ArrayList;

public class RecommendResult extends BaseBean {

    private RecommendData data;

    public RecommendData getData() {
        return data;
    }

    public void setData(RecommendData data) {
        this.data = data;
    }

    public static class RecommendData {
        public ArrayList<RecommendUser> getList() {
            return list;
        }

        public void setList(ArrayList<RecommendUser> list) {
            this.list = list;
        }

        public ArrayList<RecommendUser> list = new ArrayList<>();
    }
}
