package com.mob.adsdk.msad.reward;

import android.content.Context;
import android.webkit.WebView;

/** End page of a reward video. */
public class RewardWebView extends WebView {
    public RewardWebView(Context context) {
        super(context);
    }
}
