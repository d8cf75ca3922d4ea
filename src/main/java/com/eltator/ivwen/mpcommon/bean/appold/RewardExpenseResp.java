package com.eltator.ivwen.mpcommon.bean.appold;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

import java.util.ArrayList;

/** A page of the withdrawals of the signed-in user (newest first; id is the cursor of the next page). */
public class RewardExpenseResp extends BaseBean {
    public ArrayList<ExpenseBean> expense = new ArrayList<>();

    /** One withdrawal: its trade number, amount (cents), time (seconds) and state. */
    public static class ExpenseBean {
        public long id;
        public String trade_no;
        public String amount;
        public String create_time;
        public String state_text;

        public String getTrade_no() {
            return trade_no;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getState_text() {
            return state_text;
        }
    }
}
