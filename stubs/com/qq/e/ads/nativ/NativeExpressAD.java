// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.NoFill;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) { this.listener = listener; }

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) { this.listener = listener; }

    public void loadAD(int count) { if (listener != null) NoFill.post(() -> listener.onNoAD(AdError.noFill())); }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {}

    public void setVideoPlayPolicy(int policy) {}

    public void setMaxVideoDuration(int seconds) {}

    public interface NativeExpressADListener {
        void onNoAD(AdError error);
        void onADLoaded(List<NativeExpressADView> ads);
        void onRenderFail(NativeExpressADView view);
        void onRenderSuccess(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
        void onADClicked(NativeExpressADView view);
        void onADClosed(NativeExpressADView view);
        void onADLeftApplication(NativeExpressADView view);
        void onADOpenOverlay(NativeExpressADView view);
        void onADCloseOverlay(NativeExpressADView view);
    }
}
