package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

/**
 * The answer to a guest registration (ayd.a): data holds guest_id, the guest's id.
 */
public class GuestRegisterResult extends BaseBean {
    public JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
