/*
 * Inflates a nine-cell image grid into this LinearLayout. It collects the grid's nine image views
 * and nine companion views into two lists in matching order. Every constructor runs initViews, so
 * each instance fills the lists once: index 0 holds the views whose ids end in 01, and index 8
 * holds those ending in 09.
 */
package com.eltator.mpui.imageLinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eltator.mpui.R;
import com.eltator.mpui.mpimageloader.MPDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NineImagesLinearLayout extends LinearLayout {
 /**
  * This is the view returned by inflate with this layout as root, which is this layout itself. It
  * is used for the id lookups.
  */
 private View rootView;

    private MPDraweeView imageView1;

    private MPDraweeView imageView2;

    private MPDraweeView imageView3;

    private MPDraweeView imageView4;

    private MPDraweeView imageView5;

    private MPDraweeView imageView6;

    private MPDraweeView imageView7;

    private MPDraweeView imageView8;

    private MPDraweeView imageView9;

    private View extraView1;

    private View extraView2;

    private View extraView3;

    private View extraView4;

    private View extraView5;

    private View extraView6;

    private View extraView7;

    private View extraView8;

    private View extraView9;

    /**
     * Image cells in grid order; position i pairs with position i of extraViews.
     */
    private List<MPDraweeView> imageViews = new ArrayList<>();

    /**
     * Companion views, one per image cell, in the same order as imageViews.
     */
    private List<View> extraViews = new ArrayList<>();

    public NineImagesLinearLayout(Context context) {
        super(context);
        initViews(context);
    }

    public NineImagesLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NineImagesLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Must run only once per instance. A second call would inflate the layout again and append
     * nine more entries to each list, making 18.
     */
    private void initViews(final Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_images_nineimage, this);

        imageView1 = rootView.findViewById(R.id.iv_01);
        imageView2 = rootView.findViewById(R.id.iv_02);
        imageView3 = rootView.findViewById(R.id.iv_03);
        imageView4 = rootView.findViewById(R.id.iv_04);
        imageView5 = rootView.findViewById(R.id.iv_05);
        imageView6 = rootView.findViewById(R.id.iv_06);
        imageView7 = rootView.findViewById(R.id.iv_07);
        imageView8 = rootView.findViewById(R.id.iv_08);
        imageView9 = rootView.findViewById(R.id.iv_09);

        // If the inflated layout lacks one of these ids, findViewById returns null, and that null
        // is still added to the list below.
        extraView1 =  rootView.findViewById(R.id.view_01);
        extraView2 =  rootView.findViewById(R.id.view_02);
        extraView3 =  rootView.findViewById(R.id.view_03);
        extraView4 =  rootView.findViewById(R.id.view_04);
        extraView5 =  rootView.findViewById(R.id.view_05);
        extraView6 =  rootView.findViewById(R.id.view_06);
        extraView7 =  rootView.findViewById(R.id.view_07);
        extraView8 =  rootView.findViewById(R.id.view_08);
        extraView9 =  rootView.findViewById(R.id.view_09);

        // The order of these adds fixes the index mapping: imageView1 ends up at index 0 and
        // imageView9 at index 8.
        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(imageView4);
        imageViews.add(imageView5);
        imageViews.add(imageView6);
        imageViews.add(imageView7);
        imageViews.add(imageView8);
        imageViews.add(imageView9);

        extraViews.add(extraView1);
        extraViews.add(extraView2);
        extraViews.add(extraView3);
        extraViews.add(extraView4);
        extraViews.add(extraView5);
        extraViews.add(extraView6);
        extraViews.add(extraView7);
        extraViews.add(extraView8);
        extraViews.add(extraView9);
    }
}
