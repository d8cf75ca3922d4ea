/*
 * Handles the show, click, skip and time-over callbacks of a bytedance splash ad, tracks them to
 * the loader's URLs and closes the ad through the MobAd SplashAdListener. It registers as a
 * lifecycle tracker on the loader's activity, so a close that arrives while the activity is paused
 * is deferred. closeAd records finished, and onResumed runs the close again. When countdownEnabled
 * is set, a local five-second timer starts at show time, ticks each second and closes the ad when
 * it runs out.
 */
package com.mob.ad.plugins.five.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mob.ad.plugins.five.common.AdReporter;
import com.mob.ad.plugins.five.common.ClickTracker;
import com.mob.adsdk.bridge.ADTracker;
import com.mob.adsdk.bridge.LifecycleBridge;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashInteractionListener;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.tools.utils.ReflectHelper;

import java.util.HashMap;

public final class CsjSplashInteraction implements TTSplashAd.AdInteractionListener, ADTracker {
    /**
     * 加载器引用
     */
    private CsjSplashLoader loaderRef;
    /**
     * 跟踪activity生命周期回调
     */
    private LifecycleBridge tracker = new LifecycleBridge();
    /**
     * 倒计时
     */
    private CountDownTimer countDownTimer;

    /**
     * Used only to reach the TTSplashAd for exposure reporting.
     */
    private CSJSplashAd csjSplashAd;
    /**
     * 开屏点击广告回调接口
     */
    private SplashInteractionListener interactionListener;
    /**
     * 回调接口
     */
    private SplashAdListener splashListener;

    /**
     * 是否暂停
     */
    private boolean paused = false;
    /**
     * 是否完成
     */
    private boolean finished = false;

    /**
     * Read only in the constructor, to decide whether the local timer is created.
     */
    private boolean countdownEnabled = false;

    public CsjSplashInteraction(CsjSplashLoader loaderRef, CSJSplashAd csjSplashAd, SplashInteractionListener interactionListener, SplashAdListener splashListener, boolean countdownEnabled) {
        this.loaderRef = loaderRef;
        this.csjSplashAd = csjSplashAd;
        this.interactionListener = interactionListener;
        this.splashListener = splashListener;
        this.countdownEnabled = countdownEnabled;
        // 禁用SDK倒计时时使用本地倒计时
        if (countdownEnabled) {
            MobAdLogger.i("initCountDown: ");
            // 5000 ms total with 1000 ms ticks: onTick receives the remaining time, roughly 4000,
            // 3000 and so on, and onFinish closes the ad as a time-over would.
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {
                    MobAdLogger.i("onAdTick: " + l);
                    if (CsjSplashInteraction.this.splashListener != null) {
                        CsjSplashInteraction.this.splashListener.onAdTick(l);
                    }
                }

                @Override
                public void onFinish() {
                    MobAdLogger.i("onFinish: ");
                    closeAd();
                }
            };
        }
        // Lifecycle registration starts before the ad shows; only closeAd unregisters it.
        tracker.register(this.loaderRef.getActivity(), this);
    }

    @Override
    public void onAdShow(View view, int i) {
        if (loaderRef != null) {
            // The container's view info is written into the map before the show track, so it is
            // sent with that track.
            AdViewUtils.putViewInfo(loaderRef.getView(), loaderRef.upLogMap);
            AdRequester.trackUrl(loaderRef.upLogMap, loaderRef.getSdkAdInfo().showTrackUrl);
        }

        MobAdLogger.i("onAdShow: ");
        //开始倒计时
        if (countDownTimer != null) {
            // The timer starts at exposure, not at construction, so the countdown measures display
            // time.
            countDownTimer.start();
        }
        if (splashListener != null) {
            splashListener.onAdExposure();
        }

        if (csjSplashAd != null) {
            // prepare() comes before each report, matching the reward show path.
            AdReporter.prepare();
            AdReporter.report(csjSplashAd.getTtSplashAd(), 3);
        }
    }

    @Override
    public void onAdClicked(View view, int i) {
        if (loaderRef != null) {
            AdViewUtils.putViewInfo(loaderRef.getView(), loaderRef.upLogMap);

            //统计穿山甲点击数据
            ClickTracker.prepare();
            // This is an alias of the loader's map, so the touch values stay there and are also
            // sent with later tracks.
            HashMap<String, Object> upLogMap = loaderRef.upLogMap;
            try {
                // The fields named p through u of the clicked view's listener are read
                // reflectively as char arrays. They are stored as strings under the down/up keys,
                // together with the view's measured size.
                View.OnClickListener listener = ClickTracker.findClickListener(view);
                if (listener != null) {
                    upLogMap.put("down_x", String.valueOf((char[]) ReflectHelper.getInstanceField(listener, "p")));
                    upLogMap.put("down_y", String.valueOf((char[]) ReflectHelper.getInstanceField(listener, "q")));
                    upLogMap.put("up_x", String.valueOf((char[]) ReflectHelper.getInstanceField(listener, "r")));
                    upLogMap.put("up_y", String.valueOf((char[]) ReflectHelper.getInstanceField(listener, "s")));
                    upLogMap.put("down_time", String.valueOf((char[]) ReflectHelper.getInstanceField(listener, "t")));
                    upLogMap.put("up_time", String.valueOf((char[]) ReflectHelper.getInstanceField(listener, "u")));
                    upLogMap.put("v_width", String.valueOf(view.getMeasuredWidth()));
                    upLogMap.put("v_height", String.valueOf(view.getMeasuredHeight()));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // The click is tracked whether or not touch data was found.
            AdRequester.trackUrl(loaderRef.upLogMap, loaderRef.getSdkAdInfo().clickTrackUrl);
        }
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }
    }

    @Override
    public void onAdSkip() {
        MobAdLogger.i("onAdSkip: ");
        // A skip and a time-over both take the same close path.
        closeAd();
    }

    @Override
    public void onAdTimeOver() {
        MobAdLogger.i("onAdTimeOver: ");
        closeAd();
    }

    private void closeAd() {
        // finished is set before the paused check, so onResumed can complete a close that was held
        // back.
        finished = true;
        if (paused) {
            return;
        }

        // Unregistering and cancelling the timer happen only inside this branch.
        if (splashListener != null) {
            splashListener.onAdClosed();
            tracker.unregister(this);

            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                // Nulling the timer keeps a repeated closeAd from cancelling it again.
                this.countDownTimer = null;
            }
        }
    }

    @Override
    public final void onResumed(Activity activity) {
        // For example, if onAdTimeOver fires while paused, closeAd sets finished and returns; this
        // resume then calls closeAd again, which delivers onAdClosed.
        paused = false;
        if (finished) {
            closeAd();
        }
    }

    @Override
    public final void onCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onStarted(Activity activity) {
    }

    @Override
    public final void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onPaused(Activity activity) {
        // Makes closeAd hold any close until the next onResumed.
        paused = true;
    }

    @Override
    public final void onStopped(Activity activity) {
    }

    @Override
    public final void onDestroyed(Activity activity) {
    }
}
