package com.eltator.mplogin.bean;

/**
 * A Weibo user as users/show answers it; accessToken is the sign-in's token, set by the caller.
 */
public class WeiboInfo {
    public String id;
    public String name;
    public String screen_name;
    public String profile_image_url;
    /** "m" or "f". */
    public String gender;
    /** Province and city codes separated by a space. */
    public String location;
    public String accessToken;
}
