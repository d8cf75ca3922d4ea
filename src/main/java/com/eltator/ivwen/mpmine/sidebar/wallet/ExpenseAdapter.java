/*
 * Backs a ListView of expense records, building one row per ExpenseBean with its trade number,
 * formatted amount, adjusted time and state text. Rows are recycled through a view holder kept in
 * each row's tag, so the views are looked up only when a row is first inflated.
 */
package com.eltator.ivwen.mpmine.sidebar.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltator.ivwen.mpcommon.bean.appold.RewardExpenseResp.ExpenseBean;
import com.eltator.ivwen.mpmine.R;
import com.eltator.ivwen.mptools.DateDisplayUtils;
import com.eltator.ivwen.mptools.FormatUtils;
import com.umeng.apm.monitor.ConfigStore;

import java.util.ArrayList;
import java.util.Date;

public class ExpenseAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list object itself, so later changes to
     * that list show once the adapter is notified.
     */
    private ArrayList<ExpenseBean> expenses = new ArrayList<>();
    private Context context;

    public ExpenseAdapter(Context context, ArrayList<ExpenseBean> expenses) {
        this.context = context;
        this.expenses = expenses;
    }


    @Override
    public int getCount() {
        return expenses.size();
    }

    @Override
    public Object getItem(int position) {
        return expenses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpenseViewHolder holder;
        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.mine_item_reward_expense, null);
            holder = new ExpenseViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ExpenseViewHolder) view.getTag();
        }

        ExpenseBean expenseRecord = expenses.get(position);
        holder.tradeNoText.setText(expenseRecord.getTrade_no());
        // The amount must be a decimal integer string that fits in an int, or parseInt throws
        // NumberFormatException.
        holder.amountText.setText(FormatUtils.formatBalance(Integer.parseInt(expenseRecord.getAmount()), false));
        // create_time is read as seconds, and the CONFIG_SERVER_TIME value, in the same unit, is
        // subtracted before converting to milliseconds; for example, create_time "1000" with a
        // lookup result of 10 gives (1000 - 10) * 1000 = 990000 ms.
        Date dateTime = new Date(
                Long.parseLong(expenseRecord.getCreate_time()) * 1000L -
                        ConfigStore.a().b("CONFIG_SERVER_TIME", 0L) * 1000L);
        holder.timeText.setText(DateDisplayUtils.formatDateTime(dateTime));
        holder.stateText.setText(expenseRecord.getState_text());

        return view;
    }

    static class ExpenseViewHolder {
        TextView tradeNoText;
        TextView stateText;
        TextView timeText;
        TextView amountText;

        ExpenseViewHolder(View view) {
            tradeNoText = (TextView) view.findViewById(R.id.tv_expense_no);
            stateText = (TextView) view.findViewById(R.id.tv_expense_state);
            timeText = (TextView) view.findViewById(R.id.tv_expense_time);
            amountText = (TextView) view.findViewById(R.id.tv_expense_num);
        }
    }
}
