package com.eltator.ivwen.mpcommon.bean.appold;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

import java.util.ArrayList;

/** A page of the reward income of the signed-in user (newest first; id is the cursor of the next page). */
public class RewardListResp extends BaseBean {
    public ArrayList<IncomeBean> income = new ArrayList<>();

    /** One reward received: who gave it, for which work (title), how much (cents) and when (seconds). */
    public static class IncomeBean {
        public long id;
        public String nickname;
        public String head_img_url;
        public String bedge_img_url;
        public String title;
        public String amount;
        public String create_time;
        public int reward_user_id;
        /** Text that explains the record, shown in a dialog when present. */
        public String detail;
        public String uri;

        public String getNickname() {
            return nickname;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public String getBedge_img_url() {
            return bedge_img_url;
        }

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getReward_user_id() {
            return reward_user_id;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof IncomeBean ? ((IncomeBean) obj).id == id : super.equals(obj);
        }

        @Override
        public int hashCode() {
            return Long.hashCode(id);
        }
    }
}
