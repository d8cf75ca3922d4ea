package com.umeng.apm.monitor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltator.ivwen.editor.R;
import com.eltator.ivwen.mpcommon.bean.other.Praise;
import com.eltator.ivwen.mptools.DateDisplayUtils;
import com.eltator.mpui.headimageview.HeadImageView;

import java.util.ArrayList;
import java.util.Date;

/**
 * List of praise entries, each with a nickname, a relative time and an avatar with a badge.
 */
public class PraiseListAdapter extends BaseAdapter {

    private Activity activity;
    private final LayoutInflater inflater;
    private ArrayList<Praise> praises = new ArrayList<>();


    public PraiseListAdapter(Activity activity, ArrayList<Praise> praises) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // The caller's list is stored, not copied, so changes to it show after
        // notifyDataSetChanged.
        this.praises = praises;

    }

    @Override
    public int getCount() {
        return praises.size();
    }

    @Override
    public Object getItem(int position) {
        return praises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewRes = null;
        final PraiseViewHolder holder;

        if (convertView == null) {
            holder = new PraiseViewHolder();

            viewRes = inflater.inflate(R.layout.editor_item_praise_list, parent, false);
            // The holder is kept in the view's tag so that recycled rows skip findViewById.
            viewRes.setTag(holder);
            holder.avatar = viewRes.findViewById(R.id.hiv_head_image);
            holder.nickname = viewRes.findViewById(R.id.text_nickname);
            holder.date = viewRes.findViewById(R.id.text_date);
        } else {
            viewRes = convertView;
            holder = (PraiseViewHolder) convertView.getTag();
        }

        Praise praise = praises.get(position);
        holder.nickname.setText(praise.getNickname());

        // The time arrives in seconds. For example, 1,700,000,000 s becomes 1,700,000,000,000 ms,
        // and the long literal keeps the product in long.
        long createTime = praise.getCreateTime() * 1000L;
        String dateFormat = DateDisplayUtils.formatRelativeTime(new Date(createTime));
        holder.date.setText(dateFormat);

        String iconUrl = praise.getHeadImgURL();
        // The badge URL is passed together with the avatar URL.
        holder.avatar.setImageUrls(iconUrl, praise.getBedge_img_url());
        return viewRes;
    }

    private class PraiseViewHolder {
        public HeadImageView avatar;
        public TextView nickname;
        public TextView date;
    }
}
