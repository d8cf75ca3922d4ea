package com.eltator.ivwen.mpcommon.bean.other;

/** The answer to a recycle-bin batch operation. */
public class RecycleBinBean extends BaseBean {
}
