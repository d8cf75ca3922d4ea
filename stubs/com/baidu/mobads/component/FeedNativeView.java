// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.XAdNativeResponse;

public class FeedNativeView extends RelativeLayout {
    public FeedNativeView(Context context) { super(context); }

    public void setAdData(XAdNativeResponse data) {}
}
