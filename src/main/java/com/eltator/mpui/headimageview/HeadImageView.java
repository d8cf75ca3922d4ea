/*
 * Shows an avatar with an optional small badge over it. The constructor inflates the layout into
 * this RelativeLayout and keeps its two image views. setImageUrls then loads both, falling back to
 * the bundled default avatar and hiding the badge when a URL is missing.
 */
package com.eltator.mpui.headimageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.eltator.mpfoundation.R;
import com.eltator.mpui.mpimageloader.MPDraweeView;

/**
 * 头像图标
 */


public class HeadImageView extends RelativeLayout {

    public MPDraweeView headImageView = null;
    public MPDraweeView logoView = null;

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With this view as the inflate root, the layout's children are attached here and the
        // returned view is this layout, so the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.head_imageview, this);
        headImageView = (MPDraweeView) view.findViewById(R.id.imageview_head);
        logoView = (MPDraweeView) view.findViewById(R.id.logo);
    }


    public void setImageUrls(String headImageUrl, String markImageUrl) {

        // TextUtils.isEmpty treats null and "" alike, so either one shows the default avatar.
        if (!TextUtils.isEmpty(headImageUrl)) {
            headImageView.setImageUrl(headImageUrl);
        } else {
            headImageView.setActualImageResource(R.drawable.account_head_default);
        }

        if (!TextUtils.isEmpty(markImageUrl)) {
            logoView.setImageUrl(markImageUrl);
            logoView.setVisibility(View.VISIBLE);
        } else {
            // The badge gets an empty URL as well as being hidden, so the previous badge URL does
            // not stay on the view.
            logoView.setImageUrl("");
            logoView.setVisibility(View.GONE);
        }
    }
}
