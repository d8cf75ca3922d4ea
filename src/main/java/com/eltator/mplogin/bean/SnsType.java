package com.eltator.mplogin.bean;

/**
 * The ways an account signs in or is bound, as sent in sns_type / bind_sns_type. 2 is the account
 * password (vwen id), which the bind calls send as a plain number.
 */
public enum SnsType {
    WECHAT(1), WEIBO(3), QQ(4), ACCOUNT(5), ONEKEYLOGIN(6);

    private final int mValue;

    SnsType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
