package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

/** Reports how a saved trade of the print shop ended: the pay/result request of {@link axq}, with no pay type. */
public class axp {

    public static void a(String tradeNo, int state, axl.a_2<BaseBean> callback) {
        axq.a(tradeNo, state, 0, callback);
    }
}
