/*
 * Adapts one Baidu NativeResponse to MobNativeAd; title, description, icon and images come
 * straight from the response. bindAdToView stores the container and interaction listener, routes
 * each click view to onClick, and schedules the onADExposure check 500 ms later. That runnable
 * re-posts itself every 500 ms until the container is visible. It then tracks showUrl once per
 * container id and has BaiduNativeListener report exposure. Clicks pass a 1000 ms throttle kept in
 * a static timestamp shared by all instances. A passing click is forwarded to the response,
 * tracked and passed on. For video material, bindMediaView fills the given container with an
 * XNativeView.
 */
package com.mob.ad.plugins.thirteen.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.XNativeView;
import com.mob.adsdk.nativ.NativeOption;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：百度广告数据适配器源
 */
public class BDAdDataAdapter implements View.OnClickListener, MobNativeAd {
    private BaiduNativeDelegate delegate;
    private NativeResponse nativeResponse;
    private BaiduNativeListener listener;
    /**
     * 保存产生过曝光的容器的id
     */
    private ArrayList<String> exposedContainerIds = new ArrayList<>();
    /**
     * Set by bindAdToView. Both destroy and the exposure runnable read it.
     */
    public ViewGroup adContainer;
    private AdInteractionListener interactionListener;

    public BDAdDataAdapter(BaiduNativeDelegate delegate, NativeResponse response, BaiduNativeListener listener) {
        this.delegate = delegate;
        this.nativeResponse = response;
        this.listener = listener;
    }

    @Override
    public String getIconUrl() {
        return nativeResponse.getIconUrl();
    }

    @Override
    public String getTitle() {
        return nativeResponse.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeResponse.getDesc();
    }

    @Override
    public void destroy() {
        // Cancels a pending exposure check. If bindAdToView never ran, there is nothing to cancel.
        if (adContainer != null) {
            adContainer.removeCallbacks(onADExposure);
        }
    }

    @Override
    public void bindAdToView(Activity activity, ViewGroup adContainer, List<View> clickViews, AdInteractionListener listener) {
        this.adContainer = adContainer;
        this.interactionListener = listener;
        //设置监听
        for (View view : clickViews) {
            view.setOnClickListener(this);
        }
        // The first visibility check runs 500 ms after binding.
        adContainer.postDelayed(onADExposure, 500);
    }

    @Override
    public void bindMediaView(ViewGroup videoContainer, AdMediaListener listener) {
        // The media listener is stored on the shared BaiduNativeListener, which is the object that
        // receives Baidu's video cache callbacks.
        if (this.listener != null && listener != null) {
            this.listener.setMediaListener(listener);
        }
        // For non-video material the video container is left untouched.
        if (nativeResponse.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
            videoContainer.removeAllViews();
            XNativeView videoView = new XNativeView(videoContainer.getContext());
            // -1 by -1 is MATCH_PARENT in both directions, so the video view fills the container.
            videoContainer.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
            videoView.setNativeItem(nativeResponse);
            videoView.setNativeViewClickListener(new BaiduVideoClickListener());
            // Playback starts here only when the response is marked auto-play.
            if (nativeResponse.isAutoPlay()) {
                videoView.render();
            }
        }
    }

    @Override
    public void bindMediaView(ViewGroup videoContainer, NativeOption option, AdMediaListener listener) {
        // The option argument is ignored and binding is the same as the two-argument form.
        bindMediaView(videoContainer, listener);
    }

    @Override
    public void setVideoMute(boolean mute) {

    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public ArrayList<String> getImgUrls() {
        // A null multi-picture list gives a one-element list holding getImageUrl(). Otherwise each
        // multi-picture URL is copied, so an empty multi-picture list gives an empty result.
        ArrayList<String> urls = new ArrayList<>();
        if (nativeResponse.getMultiPicUrls() == null) {
            urls.add(nativeResponse.getImageUrl());
        } else {
            for (String url : nativeResponse.getMultiPicUrls()) {
                urls.add(url);
            }
        }
        return urls;
    }

    @Override
    public int getECPM() {
        return 0;
    }

    public Runnable onADExposure = new Runnable() {
        @Override
        public void run() {
            // With no listener, or when this container id was already reported, the check ends
            // without re-posting.
            if (listener != null && !exposedContainerIds.contains(adContainer.getId() + "")) {
                //广告容器可见时才上报曝光,否则稍后再检查
                if (AdViewUtils.isViewVisible(adContainer)) {
                    AdViewUtils.putViewInfo(adContainer, delegate.upLogMap);
                    AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().showUrl);
                    //添加一个标记,表示当前容器已经上报过曝光
                    exposedContainerIds.add(adContainer.getId() + "");
                    listener.reportExposure();
                } else {
                    // The view is not visible yet, so the same runnable is queued again on the
                    // container.
                    adContainer.postDelayed(onADExposure, 500);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // isFastClick returns true only when at least 1000 ms have passed since the previous
        // click. Only such clicks are handled.
        if (isFastClick()) {
            nativeResponse.handleClick(v);
            AdViewUtils.putViewInfo(adContainer, delegate.upLogMap);
            AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().clickUrl);
            if (interactionListener != null) {
                interactionListener.onAdClicked();
            }
        }
    }

    /**
     * Static, so the click throttle is shared by every adapter instance.
     */
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Every call resets the timestamp, even a refused one. With clicks at 5000, 5600 and 6200
        // ms, the second is refused because 600 < 1000. The third is refused too, because 6200 -
        // 5600 = 600.
        boolean isAllowClick = (currentTime - lastClickTime) >= 1000;
        lastClickTime = currentTime;
        return isAllowClick;
    }
}
