package com.eltator.mplogin.bean;

/**
 * A WeChat user as sns/userinfo answers it (field names as WeChat sends them); access_token is
 * the token the sign-in got, set after the user info is read.
 */
public class WeixinInfo {
    public String openid;
    public String unionid;
    public String nickname;
    /** 1 male, 2 female, 0 unknown. */
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String access_token;
}
