package com.eltator.ivwen.mpcommon.bean.other;

/** A server answer with no data besides code and msg. */
public class MeipianObject extends BaseBean {
}
