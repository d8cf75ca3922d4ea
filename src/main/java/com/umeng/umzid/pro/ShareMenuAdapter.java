/*
 * Shows a list of ShareMenuItem in a RecyclerView using the item_share_logo layout. Each bind
 * resolves the icon from whatever type the item carries, then sets the badge image, the title and
 * the red dot, and applies the VIP flag last. Row clicks go to the listener set through a(a_2).
 * The constructor keeps the caller's list as it is, and each bind reads from it by position.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.ivwen.share.Data.ShareMenuItem;
import com.eltator.ivwen.share.R;
import com.eltator.ivwen.share.logic.ShareManager;
import com.eltator.mpui.mpimageloader.MPDraweeView;

import java.util.ArrayList;

public class ShareMenuAdapter extends RecyclerView.Adapter {

    private ArrayList<ShareMenuItem> b = new ArrayList<>();
    private a_2 c;
    private Context a;

    public ShareMenuAdapter(Context context, ArrayList<ShareMenuItem> items) {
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
        final ShareMenuItem dataBean = b.get(position);
        // Icon order: an Integer other than -1 is a drawable resource, a non-empty String goes to
        // setImageURI, and a Drawable is set on the drawee hierarchy at full progress. Anything
        // else, including -1, null or an empty string, falls back to the resource that
        // ShareManager maps for the item key.
        if (dataBean.getIcon() instanceof Integer && ((Integer) dataBean.getIcon()).intValue() != -1) {
            holder.a.setImageResource((int) dataBean.getIcon());
        } else if (dataBean.getIcon() instanceof String && !TextUtils.isEmpty((String) dataBean.getIcon())) {
            holder.a.setImageURI((String)dataBean.getIcon());
        } else if (dataBean.getIcon() instanceof Drawable) {
            holder.a.getHierarchy().setImage((Drawable)dataBean.getIcon(), 1.0f, true);
        } else {
            int iconRes = ShareManager.Companion.getInstance().getLogoResId(dataBean.getKey());
            // When the key has no logo either (-1), the image is left as it was, so a recycled
            // holder keeps the icon of the row it showed before.
            if (iconRes != -1) {
                holder.a.setImageResource(iconRes);
            }
        }
        // Same type order as the icon, but with no key fallback: a badge that matches none of the
        // types hides d with INVISIBLE.
        if (dataBean.getBadgeIcon() instanceof Integer && ((Integer) dataBean.getBadgeIcon()).intValue() != -1) {
            holder.d.setVisibility(View.VISIBLE);
            holder.d.setImageResource((int) dataBean.getBadgeIcon());
        } else if (dataBean.getBadgeIcon() instanceof String && !TextUtils.isEmpty((String)dataBean.getBadgeIcon())) {
            holder.d.setVisibility(View.VISIBLE);
            holder.d.setImageURI((String)dataBean.getBadgeIcon());
        } else if (dataBean.getBadgeIcon() instanceof Drawable) {
            holder.d.setVisibility(View.VISIBLE);
            holder.d.getHierarchy().setImage((Drawable) dataBean.getBadgeIcon(), 1.0f, true);
        } else {
            holder.d.setVisibility(View.INVISIBLE);
        }

        // A null or empty title is replaced by ShareManager's default title for the item key.
        if (TextUtils.isEmpty(dataBean.getTitle())) {
            holder.b.setText(ShareManager.Companion.getDefaultTitle(dataBean.getKey()));
        } else {
            holder.b.setText(dataBean.getTitle());
        }

        //设置点击事件
        holder.c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // c is read at click time, so a listener set after binding still applies; the
                // position reported is the one captured at this bind.
                if (c != null) {
                    c.a(view, position);
                }
            }
        });
        // Setting either VISIBLE or GONE on every bind stops a recycled holder from carrying the
        // red dot over from another row.
        if(dataBean.isShowRedCircle()){
            holder.e.setVisibility(View.VISIBLE);
        }else {
            holder.e.setVisibility(View.GONE);
        }
        // This block runs after the badge block and sets d's image and visibility in both
        // branches. That makes this flag decide what d finally shows: the VIP drawable when it is
        // set, and GONE otherwise.
        if(dataBean.isShowVipLogo()){
            holder.d.setActualImageResource(R.drawable.share_icon_vip_logo);
            holder.d.setVisibility(View.VISIBLE);
        }else{
            holder.d.setImageURI("");
            holder.d.setVisibility(View.GONE);
        }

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
        MPDraweeView a;
        TextView b;
        ConstraintLayout c;
        MPDraweeView d;
        MPDraweeView e;

        public b_2(View itemView) {
            super(itemView);
            a = (MPDraweeView) itemView.findViewById(R.id.iv_cover);
            b = (TextView) itemView.findViewById(R.id.tv_title);
            c = (ConstraintLayout) itemView.findViewById(R.id.ll_item);
            d = itemView.findViewById(R.id.iv_badge_label);
            e = itemView.findViewById(R.id.img_red_circle);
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
