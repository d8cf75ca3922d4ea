package com.umeng.apm.monitor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltator.ivwen.mpcommon.bean.other.Praise;

import java.util.List;

/** The rows of an article's praise list (PraiseActivity): who liked it, by name. */
public class PraiserNameAdapter extends BaseAdapter {
    private final Context context;
    private final List<Praise> praisers;

    public PraiserNameAdapter(Context context, List<Praise> praisers) {
        this.context = context;
        this.praisers = praisers;
    }

    @Override
    public int getCount() {
        return praisers.size();
    }

    @Override
    public Praise getItem(int position) {
        return praisers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return praisers.get(position).getPraiseID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(32, 24, 32, 24);
        row.setText(getItem(position).getNickname());
        return row;
    }
}
