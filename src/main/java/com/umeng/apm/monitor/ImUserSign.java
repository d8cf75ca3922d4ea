package com.umeng.apm.monitor;

/** The IM account of the user as the server signs it: the account id and its login token (sign). */
public class ImUserSign {
    private String accid;
    private String sign;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
