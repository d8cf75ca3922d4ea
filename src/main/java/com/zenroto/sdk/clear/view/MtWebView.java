package com.zenroto.sdk.clear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView that hosts an H5 page with Mt ads. */
public class MtWebView extends WebView {
    public MtWebView(Context context) {
        super(context);
    }

    public MtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
