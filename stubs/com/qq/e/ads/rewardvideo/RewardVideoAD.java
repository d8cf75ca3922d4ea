// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.ads.NoFill;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) { this.listener = listener; }

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) { this.listener = listener; }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) { this.listener = listener; }

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) { this.listener = listener; }

    public void loadAD() { if (listener != null) NoFill.post(() -> listener.onError(AdError.noFill())); }

    public void showAD() {}

    public void setDownloadConfirmListener(com.qq.e.comm.compliance.DownloadConfirmListener listener) {}

    public boolean hasShown() { return false; }

    public long getExpireTimestamp() { return 0; }
}
