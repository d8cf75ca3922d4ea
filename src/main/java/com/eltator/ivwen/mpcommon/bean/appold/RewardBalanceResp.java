package com.eltator.ivwen.mpcommon.bean.appold;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

/** The wallet of the signed-in user: balance, total income and withdrawals (cents), the reward word and notices. */
public class RewardBalanceResp extends BaseBean {
    public int balance;
    public long income;
    public long expense;
    /** The withdrawal fee. */
    public float fee;
    /** The line shown to readers who may reward the user's works. */
    public String word;
    /** A notice (content.text, content.uri; user_close 1 once closed). */
    public JSONObject tips;
    /** The mall's bar (text, uri). */
    public JSONObject mpmall_tips;
}
