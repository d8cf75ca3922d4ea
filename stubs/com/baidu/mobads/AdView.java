// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner that starts loading when made, and answers "no fill" to the listener set right after. */
public class AdView extends RelativeLayout {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        NoFill.post(() -> { if (listener != null) listener.onAdFailed(NoFill.MSG); });
    }

    public static void setAppSid(Context context, String appSid) {}

    public void setListener(AdViewListener listener) { this.listener = listener; }
}
