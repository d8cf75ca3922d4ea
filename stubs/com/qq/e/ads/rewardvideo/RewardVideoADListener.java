// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener extends ADListener {
    void onADLoad();
    void onVideoCached();
    void onADShow();
    void onADExpose();
    void onReward(Map<String, Object> map);
    void onADClick();
    void onVideoComplete();
    void onADClose();
    void onError(AdError error);
}
