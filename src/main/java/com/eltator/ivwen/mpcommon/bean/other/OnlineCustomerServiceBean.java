package com.eltator.ivwen.mpcommon.bean.other;

/** Addresses of the online customer service pages. */
public class OnlineCustomerServiceBean {
    public String main_base_url = "";
    public String print_base_url = "";
}
