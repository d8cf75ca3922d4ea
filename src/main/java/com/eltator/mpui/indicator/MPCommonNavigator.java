/*
 * Builds a tab strip on the MagicIndicator CommonNavigator. The three-argument constructor
 * installs an adapter that takes its tab count and padding from this object's fields, gets titles
 * from a PagerTitleListener, reports clicks to it and draws a rounded line indicator. The adapter
 * reads those fields and the listener each time it builds views or reports its count, so setters
 * affect only what is built or queried after they run. The one-argument constructor installs no
 * adapter.
 */
package com.eltator.mpui.indicator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class MPCommonNavigator extends CommonNavigator {

    /**
     * Horizontal padding for each tab in dp, converted to pixels when a title view is built and
     * applied to both the left and right sides.
     */
    private int pagePadding = 0;

    private int pageCount = 0;

    private PagerTitleListener titleListener;

    public MPCommonNavigator(Context context, int pageCount, int pagePadding) {
        super(context);
        this.pageCount = pageCount;
        this.pagePadding = pagePadding;
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the field rather than the constructor argument, so setPageCount changes
                // what later count queries return.
                return MPCommonNavigator.this.pageCount;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView pagerTitleView = new ClipPagerTitleView(context);
                pagerTitleView.setPadding(UIUtil.dip2px(context, MPCommonNavigator.this.pagePadding), 0, UIUtil.dip2px(context, MPCommonNavigator.this.pagePadding), 0);
                // Without a listener, each tab gets empty text.
                pagerTitleView.setText(titleListener != null ? titleListener.getTitle(index) : "");
                // The 17 dp size is converted to pixels before it is passed in; at a density of 3,
                // UIUtil.dip2px gives 51.
                pagerTitleView.setTextSize(UIUtil.dip2px(context, 17.0));
                pagerTitleView.setTextColor(Color.parseColor("#5C5E61"));
                pagerTitleView.setClipColor(Color.parseColor("#191919"));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This handler only reports the index, so any page change is up to the
                        // listener; clicks are ignored while no listener is set.
                        if (titleListener != null) {
                            titleListener.onTitleClick(index);
                        }
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MPLinePagerIndicator indicator = new MPLinePagerIndicator(context);
                indicator.setMode(2);
                // The line is 3 dp tall and 32 dp wide with a 4 dp corner radius, each converted
                // to pixels for the current screen.
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 32.0));
                indicator.setColors(Color.parseColor("#2F92FF"));
                indicator.setRoundRadius(UIUtil.dip2px(context, 4.0));
                return indicator;
            }
        };
        this.setAdapter(adapter);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPagePadding(int pagePadding) {
        this.pagePadding = pagePadding;
    }

    public void setPagerAdapterListener(PagerTitleListener adapterListener) {
        this.titleListener = adapterListener;
    }

    public MPCommonNavigator(Context context) {
        super(context);
    }

    /**
     * Supplies tab titles by position and receives tab clicks. Positions run from 0 to pageCount
     * minus 1, following the adapter's count.
     */
    public interface PagerTitleListener {
        String getTitle(int position);

        void onTitleClick(int position);
    }
}
