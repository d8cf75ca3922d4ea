package com.eltator.ivwen.mpcommon.bean.other;

import java.util.ArrayList;
import java.util.List;

/** The user's points history. */
public class CreditBillResp extends BaseBean {
    public List<CreditBillBean> data = new ArrayList<>();

    public static class CreditBillBean {
        public int id;
        public int type;
        public String description;
        public String created_at;
        public String credits;
    }
}
