/*
 * Shows a list of ShareItem in a RecyclerView, one row per item built from the item_share_logo
 * layout. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to the typed
 * a() overloads. Binding puts the item's logo resource and name into the b_2 holder and sends a
 * click on the row container to the listener stored through a(a_2). The bind step reads only two
 * pieces of state: the item list and that listener.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.ivwen.share.Data.ShareItem;
import com.eltator.ivwen.share.R;

import java.util.ArrayList;

public class ShareItemAdapter extends RecyclerView.Adapter {

    private ArrayList<ShareItem> b = new ArrayList<>();
    private a_2 c;
    private Context a;

    /**
     * Keeps the caller's list itself, not a copy, in place of the empty list from the field
     * initializer; a null list makes getItemCount throw NullPointerException.
     */
    public ShareItemAdapter(Context context, ArrayList<ShareItem> items) {
        super();
        this.b = items;
        this.a = context;
    }

    public void a(a_2 listener) {
        this.c = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns the b_2 built by a(parent,
        // viewType).
        a((b_2) holder, position);
    }

    /**
     * 创建ViewHolder
     */
    public b_2 a(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_share_logo, parent, false);
        b_2 holder = new b_2(view);
        return holder;
    }

    /**
     * 设置值 （设置布局内容）
     */
    public void a(final b_2 holder, final int position) {
        final ShareItem dataBean = b.get(position);
        holder.a.setImageResource(dataBean.logo);
        holder.b.setText(dataBean.name);

        //设置点击事件
        holder.c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (c != null) {
                    c.a(view, position);
                }
            }
        });
    }

    /**
     * 得到总条数
     */
    @Override
    public int getItemCount() {
        return b.size();
    }


    /**
     * 获取ViewHolder(存放控件)
     */
    class b_2 extends RecyclerView.ViewHolder {
        ImageView a;
        TextView b;
        ConstraintLayout c;

        public b_2(View itemView) {
            super(itemView);
            a = (ImageView) itemView.findViewById(R.id.iv_cover);
            b = (TextView) itemView.findViewById(R.id.tv_title);
            c = (ConstraintLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * 这里定义了分享功能点击回调接口
     */
    public interface a_2 {
        /**
         * @param view 点击的view
         */
        void a(View view, int position);
    }


}
