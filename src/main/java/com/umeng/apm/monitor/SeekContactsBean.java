package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

import java.util.List;

/**
 * The answer to matching the phone contacts: contacts who already use the app (suggested friends)
 * and contacts who do not (to invite).
 */
public class SeekContactsBean extends BaseBean {
    public List<MPUserBean> contacts_joined;
    public List<MPContactBean> contacts_unjoined;
}
