package com.eltator.ivwen.mpcommon.bean.appold;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

/** The answer of a profile change (user/update). */
public class UpdateUserResp extends BaseBean {
    /** 1 once the profile counts as complete (the "complete your profile" credit task is due). */
    public int info_completed;
}
