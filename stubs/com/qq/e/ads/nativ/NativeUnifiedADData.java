// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();
    String getDesc();
    String getIconUrl();
    String getImgUrl();
    List<String> getImgList();
    int getAdPatternType();
    boolean isAppAd();
    int getAppStatus();
    int getProgress();
    int getVideoDuration();
    int getECPM();
    String getECPMLevel();
    double getAppPrice();
    int getAppScore();
    long getDownloadCount();
    int getPictureWidth();
    int getPictureHeight();
    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews);
    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> customClickViews);
    void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener);
    void setNativeAdEventListener(NativeADEventListener listener);
    void setVideoMute(boolean mute);
    void startVideo();
    void resume();
    void destroy();
    void setDownloadConfirmListener(com.qq.e.comm.compliance.DownloadConfirmListener listener);
    void bindCTAViews(List<View> views);
    String getCTAText();
}
