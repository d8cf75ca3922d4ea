// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.NativeResponse;

public class XNativeView extends RelativeLayout {
    public XNativeView(Context context) { super(context); }

    public void setNativeItem(NativeResponse item) {}

    public void setNativeViewClickListener(INativeViewClickListener listener) {}

    public void render() {}

    public interface INativeViewClickListener {
        void onNativeViewClick(XNativeView view);
    }
}
