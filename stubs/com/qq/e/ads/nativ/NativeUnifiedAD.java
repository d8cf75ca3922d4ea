// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.NoFill;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) { this.listener = listener; }

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) { this.listener = listener; }

    public void loadData(int count) { if (listener != null) NoFill.post(() -> listener.onNoAD(AdError.noFill())); }

    public void setVideoPlayPolicy(int policy) {}

    public void setVideoADContainerRender(int render) {}

    public void setMaxVideoDuration(int seconds) {}

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {}
}
