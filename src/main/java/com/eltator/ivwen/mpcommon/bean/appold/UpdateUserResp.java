package com.eltator.ivwen.mpcommon.bean.appold;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

/** The answer of a profile change (user/update): the server's envelope, nothing more is read from it. */
public class UpdateUserResp extends BaseBean {
}
