/*
 * Wraps a UnifiedInterstitialAD as one link in a DelegateChain of interstitial sources. It builds
 * a shared upLogMap of tracking fields and a MobErrorCallback around the caller's listener. loadAd
 * and loadFullScreenAD reset hasError, set loadFullVideoAd, stamp the start time and push optional
 * video settings before asking the SDK to load. GdtInterstitialListener then reads those public
 * flags and the map as the SDK calls back. The full-screen load and show, pattern type, media
 * listener and video option calls go through ReflectHelper, and each sits in a catch that logs or
 * posts error 235 instead of throwing.
 */
package com.mob.ad.plugins.four.inter;

import android.app.Activity;

import com.mob.ad.plugins.four.tracking.GdtSdkHelper;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.interstitial.InterstitialAdMediaListener;
import com.mob.adsdk.interstitial.InterstitialOption;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.ReflectHelper;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.HashMap;

/**
 * 
 * 广点通插屏广告
 * 
 */
public class GdtInterstitialDelegate implements DelegateChain, InterstitialAdDelegate, PublicMethodKeeper {

	/**
	 * Next delegate in the chain; showFullScreenAD hands off to it once hasError is set.
	 */
	private DelegateChain next;
	private SdkAdInfo sdkAdInfo;
	private UnifiedInterstitialAD interstitialAD;
	
	/**
	 * Shared with GdtInterstitialListener, so load failures from the SDK and the reflective
	 * failures here post through the same wrapper.
	 */
	private MobErrorCallback<InterstitialAdListener> listenerWrapper;
	private Activity activity;
	private InterstitialAdMediaListener mediaListener;
	/**
	 * 日志上报字段
	 */
	public HashMap<String, Object> upLogMap;
	/**
	 * loadAd是否出错
	 */
	public boolean hasError;
	/**
	 * 是否是全屏视频广告
	 */
	public boolean loadFullVideoAd;
	
	/**
	 * May be null, in which case no video settings are pushed before a load.
	 */
	private InterstitialOption option;

	/**
	 * upLogMap is built here and reused across loads, so any key a callback adds stays until
	 * something removes or overwrites it.
	 */
	public GdtInterstitialDelegate(Activity activity, final SdkAdInfo sdkAdInfo, final InterstitialAdListener listener, InterstitialOption option, InterstitialAdMediaListener mediaListener) {
		this.sdkAdInfo = sdkAdInfo;
		this.activity = activity;
		this.mediaListener = mediaListener;
		this.option = option;
		upLogMap = AdRequester.buildAdParams(sdkAdInfo);
		upLogMap.put("sdk_ver", GdtSdkHelper.getAdxVer());
		listenerWrapper = new MobErrorCallback<>(this, listener);
		// The listener receives this delegate so it can read and write hasError, loadFullVideoAd
		// and upLogMap; the appId is passed to the SDK only when GdtSdkHelper reports no prior
		// init.
		if (GdtSdkHelper.hasInit()) {
			this.interstitialAD = new UnifiedInterstitialAD(activity, sdkAdInfo.posId, new GdtInterstitialListener(this, listenerWrapper));
		} else {
			this.interstitialAD = new UnifiedInterstitialAD(activity, sdkAdInfo.appId, sdkAdInfo.posId, new GdtInterstitialListener(this, listenerWrapper));
		}
	}

	@Override
	public void loadAd() {
		// Both flags are reset on every load so a retry after onNoAD is not treated as failed, and
		// so the listener auto-shows on receive.
		hasError = false;
		loadFullVideoAd = false;
		AdRequester.putStartTimestamp(upLogMap);
		if(option!=null) {
			applyVideoOption();
		}
		this.interstitialAD.loadAD();
	}

	@Override
	public void destroy() {
		if (interstitialAD != null) {
			interstitialAD.destroy();
		}
	}
	
	@Override
	public void loadFullScreenAD() {
        this.hasError = false;
        // With this flag set, the listener skips auto-show on receive and takes ECPM in
        // onVideoCached instead.
        this.loadFullVideoAd = true;
		AdRequester.putStartTimestamp(upLogMap);
		if(option!=null) {
			applyVideoOption();
		}
        if (interstitialAD != null) {
            try {
            	// If the SDK object has no usable loadFullScreenAD, the load is tracked as error
            	// 235 and posted with flag 1, the same flag onNoAD uses for full-screen loads.
            	ReflectHelper.invokeInstanceMethod(interstitialAD, "loadFullScreenAD");
            } catch (Throwable t) {
                upLogMap.put("errcode", 235);
                upLogMap.put("errmsg", "平台不支持插屏全屏");
                AdRequester.trackUrl(upLogMap, getSdkAdInfo().loadTrackUrls);
                if (listenerWrapper != null) {
                    listenerWrapper.postError(235, "平台不支持插屏全屏", 1);
                }
            }
        }
    }
	
	@Override
	public void showFullScreenAD(final Activity activity) {
        // hasError comes from onNoAD or a failed show; the call is passed to the next delegate,
        // and this one returns even when there is no next.
        if (hasError) {
            if (next != null) {
                ((InterstitialAdDelegate) getNext()).showFullScreenAD(activity);
            }
            return;
        }
        
        try {
        	// Pattern type 2 attaches the media listener before showing so video events reach the
        	// caller; if the type can't be read, only a log is written and the show is still
        	// tried.
        	int type = (int) ReflectHelper.invokeInstanceMethod(interstitialAD, "getAdPatternType");
        	if(type==2) {
        		setMediaListener();
        	}
        } catch (Throwable e) {
        	MobAdLogger.e("getAdPatternType err", e);
        }
		try {
        	// If this reflective show fails, the error is logged and posted with code 235 and
        	// flag 1, the same as an unsupported full-screen load, and a later show goes to next.
        	ReflectHelper.invokeInstanceMethod(interstitialAD, "showFullScreenAD", new Object[] {activity}, new Class[] {Activity.class});
        } catch (Throwable t) {
        	MobAdLogger.e("showFullScreenAD err", t);
        	hasError = true;
        	if (listenerWrapper != null) {
        		listenerWrapper.postError(235, "平台不支持插屏全屏", 1);
        	}
        }
	}

	/**
	 * 展示广告
	 */
	public void showAD() {
        try {
        	int type = (int) ReflectHelper.invokeInstanceMethod(interstitialAD, "getAdPatternType");
	    	if(type==2) {
	    		setMediaListener();
	    	}
        } catch (Throwable t) {
        	MobAdLogger.e("getAdPatternType err", t);
        }
		interstitialAD.show();
	}
	
	@Override
	public void setNext(DelegateChain next) {
		this.next = next;
	}

	@Override
	public DelegateChain getNext() {
		return next;
	}

	@Override
	public SdkAdInfo getSdkAdInfo() {
		return sdkAdInfo;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * The SDK listener interface is loaded by name at run time for the parameter type; nothing is
	 * done when no media listener was supplied.
	 */
	public void setMediaListener() {
		if(this.mediaListener!=null) {
			try {
				Class<?> clazz = ReflectHelper.importClass("com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener");
				ReflectHelper.invokeInstanceMethod(interstitialAD, "setMediaListener", 
						new Object[] {new InterstitialMediaListenerAdapter(this.mediaListener)}, new Class[] {clazz});
			} catch (Throwable e) {
				MobAdLogger.e("setMediaListener err", e);
			}
		}
	}
	
	/**
	 * Both setters share one try, so a failure in setVideoOption also skips setMaxVideoDuration.
	 */
	private void applyVideoOption() {
		VideoOption videoOption = new VideoOption.Builder()
		        .setAutoPlayMuted(option.isAutoPlayMuted())
		        .setAutoPlayPolicy(option.getAutoPlayPolicy())
		        .build();
		try {
			ReflectHelper.invokeInstanceMethod(interstitialAD, "setVideoOption", new Object[] {videoOption}, new Class[] {VideoOption.class});
			ReflectHelper.invokeInstanceMethod(interstitialAD, "setMaxVideoDuration", new Object[] {option.getMaxVideoDuration()}, new Class[] {int.class});
		} catch (Throwable e) {
			MobAdLogger.e("setVideoOption err", e);
		}
	}
	
	/**
	 * Returns -1 when there is no ad object; otherwise the SDK value.
	 */
	public int getECPM() {
		if (interstitialAD == null) {
			return -1;
		}
		return interstitialAD.getECPM();
	}

	public UnifiedInterstitialAD getInterstitialAD() {
		return interstitialAD;
	}
}
