/*
 * List adapter that shows one row per Career with its icon and name, and a check mark on the row
 * whose id matches bct.a().b(). Rows are recycled through a ViewHolder kept in each view's tag,
 * and getView rereads the list by position each time.
 */
package com.eltator.ivwen.mpmine.account.career;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.ivwen.mpcommon.bean.other.Career;
import com.eltator.ivwen.mpmine.R;
import com.umeng.apm.monitor.bct;

import java.util.List;

public class CareerAdapter extends BaseAdapter {
    private List<Career> careers;
    private final LayoutInflater inflater;

    public CareerAdapter(Context context, List<Career> careers) {
        this.inflater = LayoutInflater.from(context);
        this.careers = careers;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null; it is read live, so changes to it
        // show after the list view redraws.
        return careers.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns null for every position and getItemId returns 0, so an item can only be read
        // from the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView selectedIcon;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_career);
            title = (TextView) view.findViewById(R.id.tv_career);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);

        }
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A recycled view already carries its ViewHolder in the tag, which avoids repeating the
        // findViewById lookups for each row.
        if (view == null) {
            view = inflater.inflate(R.layout.mine_item_career, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.icon.setImageResource(careers.get(pos).icon);
        holder.title.setText(careers.get(pos).name);
        // Both branches set the visibility because a recycled row may still show the check mark
        // from its previous position; INVISIBLE keeps the icon's space so row layout does not
        // shift.
        if (bct.a().b() == careers.get(pos).id) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
