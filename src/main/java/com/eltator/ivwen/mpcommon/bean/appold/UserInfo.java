package com.eltator.ivwen.mpcommon.bean.appold;

import com.alibaba.fastjson.JSONObject;

/** A user's profile as the author-info call answers it (user/author-info). */
public class UserInfo {
    public String nickname;
    public String head_img_url;
    public int regTime;
    public int gender;
    public long birthday;
    public String signature;
    public String province;
    public String city;
    public int career;
    public String bedge_img_url;
    /** 1 or 2 when the signed-in user follows this one. */
    public int subscribe_type;
    /** 1 when the signed-in user blocked this one. */
    public int is_banned;
    /** 0 when no phone number is bound to the account. */
    public int has_bind_phone;
    public JSONObject qualification;
    /** 3 for an account that takes no remark name. */
    public int famous_type;
    /** The remark name the signed-in user gave this one, and the name in their contacts. */
    public String memo_name;
    public String contact_name;
}
