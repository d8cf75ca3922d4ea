package com.eltator.ivwen.mpcommon.bean.appold;

import java.io.Serializable;

/** A payment page's way of showing (brower_type) and its success and fail pages, handed to the web screen that opens it. */
public class MeipianPay implements Serializable {
    public int broswType;
    public String successUrl;
    public String failUrl;

    public MeipianPay(int broswType, String successUrl, String failUrl) {
        this.broswType = broswType;
        this.successUrl = successUrl;
        this.failUrl = failUrl;
    }
}
