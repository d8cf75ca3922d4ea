package com.eltator.ivwen.mpcommon.bean.appold;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The app config the server sends at launch (bulletins, feature switches, carrier and upload settings), read by
 * ConfigBulletinObserver into the preference stores. Field names are the JSON keys; a missing key leaves the
 * field at its default.
 */
public class AppConfigBean {
    /** Host of the article pages. */
    public String domain;

    public String bulletin_desc;
    public String bulletin_url;
    public String bulletin_type;
    public String bulletin_title;
    public String feedback_bulletin;

    /** 0 turns the feature off, any other value on. */
    public int vote_switch;
    public int music_switch;
    public int modifyinfo_switch;
    public String modifyinfo_content;

    public String min_withdraw_amount;
    public String update_cancel_popup_desc;

    /** The mall entries shown in the wallet (image and link each). */
    public List<JSONObject> mall_entries;

    public int max_vote_section;
    /** 1 when WeChat shares go out as a mini program. */
    public int wx_share_type;
    public String collection_list_url;

    /** One-key login settings of each carrier. */
    public JSONObject china_mobile;
    public JSONObject china_telecom;
    public JSONObject china_unicom;

    /** Upload regions, such as ["z0","z2"]. */
    public List<String> qiniu_regions;
}
