package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

/**
 * The answer to contributing a work to a topic (code and message only).
 */
public class TopicContributeResult extends BaseBean {
}
