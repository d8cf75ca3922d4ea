package com.zenretra.api.core.nativead;

import android.content.Context;
import android.util.AttributeSet;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

/** Container of a native ad of the aggregated SDK; a GDT container, so that GDT ads can bind to it too. */
public class QaNativeAdBaseView extends NativeAdContainer {
    public QaNativeAdBaseView(Context context) {
        super(context);
    }

    public QaNativeAdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
