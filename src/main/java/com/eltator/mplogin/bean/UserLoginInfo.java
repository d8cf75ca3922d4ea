package com.eltator.mplogin.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The signed-in user as the sign-in calls (user check, phone login, register, SNS and one-key
 * login) answer it. is_risk 1 means the server wants a slide check before the sign-in counts;
 * reg_state 1 means the account is complete and the user is signed in.
 */
public class UserLoginInfo {
    @JSONField(name = "user_id")
    public String userId;
    public String token;
    public String nickname;
    @JSONField(name = "head_img_url")
    public String headImgURL;
    @JSONField(name = "head_attach_img_url")
    public String headAttachImgURL;
    @JSONField(name = "phone_num")
    public String phoneNumber;
    public int gender;
    public long birthday;
    public String signature;
    @JSONField(name = "reg_time")
    public long regTime;
    public String province;
    public String city;
    public int career;
    public String badges;
    public String bedge_img_url;
    public int famous_type;
    public int nickname_remaining_update_count;

    @JSONField(name = "wechat_bound")
    public boolean wechatBound;
    @JSONField(name = "weibo_bound")
    public boolean weiboBound;
    @JSONField(name = "qq_bound")
    public boolean qqBound;
    @JSONField(name = "vwen_bound")
    public boolean vwenBound;
    public String wechat_union_id;
    public String wx_openid;

    /** "1" when music plays on its own in articles. */
    @JSONField(name = "autoplay_music")
    public String autoplayMusic;
    /** "1" when the user takes rewards. */
    @JSONField(name = "enable_reward")
    public String enableReward;

    public int member_type;
    public int member_status;
    public long member_expire_time;
    public String member_qq_group;

    public int is_risk;
    public int reg_state;
    public boolean is_new_for_app;
    public boolean need_select_interest;
    /** 1 when the one-key login has just made the account (the profile is still to fill in). */
    @JSONField(name = "is_new_register_user")
    public int isNewRegisterUser;

    public int getIs_risk() {
        return is_risk;
    }

    public boolean isIs_new_for_app() {
        return is_new_for_app;
    }

    public boolean isNeed_select_interest() {
        return need_select_interest;
    }

    public boolean isWechatBound() {
        return wechatBound;
    }

    public boolean isQqBound() {
        return qqBound;
    }
}
