package com.umeng.apm.monitor;

/** A user found by the friend search. */
public class FriendSearchUser {
    public String user_id = "";
    public String nickname;
    public String memo_name;
    public String head_img_url;
    public String bedge_img_url;
    public String signature;
    public int relation_type;
}
