package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

/**
 * The answer to inviting a contact (code and message only).
 */
public class InviteResult extends BaseBean {
}
