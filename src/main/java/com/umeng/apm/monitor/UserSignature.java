/*
 * Bean extending BaseBean that carries one public sign string with standard accessors.
 */
package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

public class UserSignature extends BaseBean {
    public String sign;
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }


}
