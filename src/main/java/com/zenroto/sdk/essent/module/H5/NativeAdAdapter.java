package com.zenroto.sdk.essent.module.H5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zenroto.sdk.clear.view.MtWebView;
import com.zenroto.sdk.client.MtNativeInfo;

import java.util.List;

/** Pages of the native ad carousel: one ad view a page. */
class NativeAdAdapter {
    private final List<MtNativeInfo> ads;

    NativeAdAdapter(Activity activity, List<MtNativeInfo> ads, MtWebView webView, String code, int showType, int nodeType) {
        this.ads = ads;
    }

    PagerAdapter createPagerAdapter(final boolean loop) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return ads.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = ads.get(position).getAdView();
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }
}
