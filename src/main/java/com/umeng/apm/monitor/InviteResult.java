package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

/**
 * The answer to asking for the invite text: the SMS text that invites a contact to the app.
 */
public class InviteResult extends BaseBean {
    public String invite_text;
}
