package com.eltator.ivwen.mpcommon.bean.other;

/** The promotion shown after sharing a poster. */
public class PromoInfo extends PromoBean {
}
