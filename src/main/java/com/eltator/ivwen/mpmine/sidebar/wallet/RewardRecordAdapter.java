/*
 * Backs a ListView of reward income records. Each row shows the giver's avatar and badge, the
 * nickname, the record title, a formatted amount with a plus sign and an adjusted time. Rows are
 * recycled through a holder kept in the row tag. Tapping the avatar or the nickname opens that
 * user's column page through the router when the record carries a nonzero reward user id.
 */
package com.eltator.ivwen.mpmine.sidebar.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.eltator.ivwen.mpcommon.bean.appold.RewardListResp.IncomeBean;
import com.eltator.ivwen.mpmine.R;
import com.eltator.ivwen.mptools.DateDisplayUtils;
import com.eltator.ivwen.mptools.FormatUtils;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.mpui.avatar.AvatarView;
import com.umeng.apm.monitor.ConfigStore;

import java.util.ArrayList;
import java.util.Date;

public class RewardRecordAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list object itself, not a copy.
     */
    private ArrayList<IncomeBean> rewards = new ArrayList<>();
    private Context context;

    public RewardRecordAdapter(Context context, ArrayList<IncomeBean> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public int getCount() {
        return rewards.size();
    }

    @Override
    public Object getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardViewHolder holder;
        View view;
        if (convertView == null) {
            // The holder is filled only when a row is first inflated; recycled rows reuse the same
            // view references from the tag.
            holder = new RewardViewHolder();
            view = View.inflate(context, R.layout.mine_item_reward_record, null);
            holder.container = (LinearLayout) view.findViewById(R.id.ll);
            holder.avatar = (AvatarView) view.findViewById(R.id.hiv_head_image);
            holder.titleText = (TextView) view.findViewById(R.id.textview_title);
            holder.descText = (TextView) view.findViewById(R.id.textview_des);
            holder.timeText = (TextView) view.findViewById(R.id.textview_time);
            holder.priceText = (TextView) view.findViewById(R.id.price);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RewardViewHolder) view.getTag();
        }
        IncomeBean rewardRecord = rewards.get(position);
        holder.avatar.setAvatar(rewardRecord.getHead_img_url(), rewardRecord.getBedge_img_url());
        // Visibility is set on each bind, so a recycled row shows the avatar again.
        holder.avatar.setVisibility(View.VISIBLE);
        holder.titleText.setText(rewardRecord.getNickname());
        // A title that is empty, null or the literal text "null" clears the description, so a
        // recycled row does not keep the previous record's title.
        if (TextUtils.isEmpty(rewardRecord.getTitle()) || "null".equals(rewardRecord.getTitle())) {
            holder.descText.setText("");
        } else {
            holder.descText.setText(rewardRecord.getTitle());
        }

        // amount must be a decimal integer string, or parseLong throws NumberFormatException; the
        // formatted result gets a leading plus sign.
        holder.priceText.setText("+" + FormatUtils.formatBalance(Long.parseLong(rewardRecord.getAmount()), false));

        // This uses the same time rule as the expense list: create_time seconds minus the
        // CONFIG_SERVER_TIME value, times 1000; for example, 2000 and 0 give 2000000 ms.
        Date dateTime = new Date(
                Long.parseLong(rewardRecord.getCreate_time()) * 1000L -
                        ConfigStore.a().b("CONFIG_SERVER_TIME", 0L) * 1000L);
        holder.timeText.setText(DateDisplayUtils.formatDateTime(dateTime));
        // Listeners are replaced on every bind and capture this position's record, so a recycled
        // row opens the current record's user; an id of 0 makes the tap do nothing.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardRecord.getReward_user_id() != 0) {
                    // The user id is appended as the author_id query value, and a null postcard
                    // from the router skips navigation.
                    String url = "meipian://user/column?author_id=" + rewardRecord.getReward_user_id();
                    Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(url);
                    if (postcard != null) {
                        postcard.navigation();
                    }
                }
            }
        });
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardRecord.getReward_user_id() != 0) {
                    String url = "meipian://user/column?author_id=" + rewardRecord.getReward_user_id();
                    Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(url);
                    if (postcard != null) {
                        postcard.navigation();
                    }
                }
            }
        });

        return view;
    }

    static class RewardViewHolder {
        LinearLayout container;
        AvatarView avatar;
        TextView titleText;
        TextView descText;
        TextView timeText;
        TextView priceText;
    }
}
