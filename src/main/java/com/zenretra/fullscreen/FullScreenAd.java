/*
 * Loads and shows one full-screen video ad for a placement, picking the qa_ks, qa_gdt, qa_bd or
 * qa_tt SDK from the config read for that placement. loadAd starts the primary slot and, when the
 * config has a fallback, starts that slot too, so both load in parallel. A NOFILL slot reports
 * straight to the listener. SUBAD and fallback slots record 1 for ready or 2 for failed in
 * subAdState or fallbackAdState and post message 305, which settles one outcome on the main
 * thread. show then picks whichever slot is ready and shows it through the ad object its loader
 * stored.
 */
package com.zenretra.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.ad.config.AdConfigReader;
import com.zenretra.ad.core.AdSdkInitializer;
import com.zenretra.ad.download.DownloadConfirmHelper;
import com.zenretra.ad.config.AdConfig;
import com.zenretra.ad.config.AdGroup;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.net.callback.RequestCallback;
import com.zenretra.common.util.MessageFactory;
import com.zenretra.common.util.ScreenAndVersionUtil;
import com.zenretra.hads.net.request.DefaultHttpParams;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FullScreenAd {
	/**
	 * Static, so every instance shares it. loadAd sets 1 while loading, a ready result sets 2 and
	 * a failure sets 0. isRewardReady reads it.
	 */
	protected static volatile int adState = 0;
	/**
	 * State of the SUBAD slot: 0 until it answers, 1 when ready, 2 when failed. loadAd resets it
	 * to 0, and the 305 handler and show both branch on it.
	 */
	int subAdState = 0;
	int fallbackAdState = 0;
	/**
	 * One flag for all slots. Each qa_bd or qa_gdt load clears it and the first successful receive
	 * sets it, so show's qa_gdt branch sees true once either slot has received an ad.
	 */
	boolean adReady = false;
	/**
	 * Set false when a qa_tt ad arrives and true only once its video is cached. The 308 handler
	 * shows the ad only when it is true.
	 */
	Boolean ttCached;
	private Context context;
	private HashMap<String, AdGroup> adConfigs;
	FullScreenAdEvents listener;
	AdConfig adData;
	AdConfig fallbackAdData;
	/**
	 * The primary and fallback qa_ks ads are kept apart, so a late fallback load cannot replace
	 * the ad show picks for the primary slot.
	 */
	KsFullScreenVideoAd ksAd;
	private KsFullScreenVideoAd ksFallbackAd;
	UnifiedInterstitialAD gdtAd; // 非 SUBAD 代码位使用的广点通实例
	UnifiedInterstitialAD gdtSubAd; // SUBAD 代码位使用的广点通实例
	private FullScreenVideoAd baiduAd;
	TTFullScreenVideoAd ttAd;

	/**
	 * Latches once message 305 has reported ready or failed, so later 305 messages from the other
	 * slot are ignored until the next loadAd.
	 */
	boolean rewardDone = false;

	// 305: 汇总各代码位的加载结果; 308: 展示穿山甲广告
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 305:
				// A SUBAD success wins at once, even while the fallback is still pending. A
				// fallback success counts only after SUBAD has failed, and failure is reported
				// only when both failed or SUBAD failed with no fallback. Any other combination
				// waits for the next message.
				if (rewardDone)
					break;
				if (subAdState == 1) {
					rewardDone = true;
					adState = 2;
					if (adData != null) {
						// Fill URLs are reported for the slot that won, here the primary config.
						reportUrls(adData.fillUrls);
					}
					if (listener != null) {
						listener.onAdReady();
					}
				} else if (subAdState == 2 && fallbackAdState == 1) {
					rewardDone = true;
					adState = 2;
					if (fallbackAdData != null) {
						reportUrls(fallbackAdData.fillUrls);
					}
					if (listener != null) {
						listener.onAdReady();
					}
				} else if (subAdState == 2 && (fallbackAdState == 2 || fallbackAdData == null)) {
					rewardDone = true;
					adState = 0;
					if (listener != null) {
						listener.onAdFailed("Request error 1115");
					}
				}
				break;
			case 308:
				try {
					// ttAd is set to null after showing, so a second show without a new load takes
					// the else branch.
					if (ttCached && ttAd != null) {
						// The Activity arrives as the message object built by show.
						Activity activity = (Activity) msg.obj;
						ttAd.showFullScreenVideoAd(activity);
						ttAd = null;
					} else {
						if (listener != null) {
							listener.onAdFailed("成功加载广告后再进行广告展示！");
						}
					}
				} catch (Throwable err) {
					if (listener != null) {
						listener.onAdFailed("Request error 1120");
					}
				}
				break;
			}
		}
	};

	/**
	 * The listener is stored before the config is read. If no config is found, adData stays null,
	 * so loadAd and show report errors 1109 and 1122.
	 */
	public FullScreenAd(Context context, String adPid, FullScreenAdEvents adListener) {
		this.listener = adListener;
		this.initConfig(context, adPid);
	}

	/**
	 * Returns false on a missing or empty config map, and on any exception. A missing
	 * "<pid>_fullVideo" entry leaves adGroup null, so reading its config throws and lands in the
	 * catch. The constructor ignores the result.
	 */
	private boolean initConfig(Context context, String pid) {
		this.context = context;
		this.rewardDone = false;
		this.adConfigs = AdConfigReader.read(context);
		if (adConfigs == null || adConfigs.size() <= 0)
			return false;
		try {
			AdGroup adGroup = adConfigs.get(pid + "_fullVideo");
			this.adData = adGroup.config;
			// Choosing the fallback here means fallbackAdData is already set when the 305 handler
			// checks it for null.
			if (adData.hasFallback()) {
				pickFallbackAd();
			}
			return true;
		} catch (Exception err) {
			return false;
		}
	}

	/**
	 * Resets the per-load flags, then sends adData to its platform loader. Each loader starts the
	 * fallback slot itself when the config has one.
	 */
	public final void loadAd() {
		if (this.adData != null) {
			// Without this reset, rewardDone from an earlier load would make the 305 handler drop
			// every new result.
			rewardDone = false;
			subAdState = 0;
			fallbackAdState = 0;
			try {
				if (this.adData.platform.equals("qa_ks")) {
					adState = 1;
					loadKs(adData);
				} else if (this.adData.platform.equals("qa_gdt")) {
					adState = 1;
					loadGdt(adData);
				} else if (this.adData.platform.equals("qa_bd")) {
					adState = 1;
					loadBd(adData);
				} else if (this.adData.platform.equals("qa_tt")) {
					adState = 1;
					loadTt(adData);
				} else {
					// An unrecognised platform string reports error 1107 and leaves adState
					// unchanged.
					if (this.listener != null) {
						this.listener.onAdFailed("Request error 1107");
					}
				}
			} catch (Throwable err) {
				if (this.listener != null) {
					this.listener.onAdFailed("Request error 1108");
				}
			}
		} else {
			if (this.listener != null) {
				this.listener.onAdFailed("Request error 1109");
			}
		}
	}

	/**
	 * Same dispatch as loadAd but for fallbackAdData. No adState change and no error for an
	 * unknown platform, so an unknown platform string here never sets fallbackAdState.
	 */
	private void loadFallbackAd() {
		if (fallbackAdData.platform.equals("qa_gdt")) {
			loadGdt(fallbackAdData);
		} else if (fallbackAdData.platform.equals("qa_ks")) {
			loadKs(fallbackAdData);
		} else if (fallbackAdData.platform.equals("qa_bd")) {
			loadBd(fallbackAdData);
		} else if (fallbackAdData.platform.equals("qa_tt")) {
			loadTt(fallbackAdData);
		}
	}

	/** 记录该代码位加载失败并交给 Handler 汇总结果 */
	final void onAdLoaded(AdConfig adConfig) {
		// Only a SUBAD config marks subAdState, and every other fill type marks the fallback side.
		// The 305 handler then decides whether this failure ends the load.
		if (adConfig.fillType == AdConfig.AdFillType.SUBAD.code) {
			subAdState = 2;
		} else {
			fallbackAdState = 2;
		}
		handler.sendEmptyMessage(305);
	}

	/** 穿山甲广告 */
	private void loadTt(final AdConfig adConfig) {
		try {
			// The SDK init callback sets ttReady asynchronously, so a load started right after a
			// first init may run before success() has fired.
			if (!AdSdkInitializer.ttReady) {
				TTAdSdk.init(
						context,
						new TTAdConfig.Builder()
								.appId(adConfig.appId)
								.useTextureView(false)
								.allowShowNotify(true)
								.supportMultiProcess(false)
								.build(),
						new TTAdSdk.InitCallback() {
							@Override
							public final void success() {
								AdSdkInitializer.ttReady = true;
							}

							@Override
							public final void fail(int i, String s) {
								AdSdkInitializer.ttReady = false;
							}
						});
			}
		} catch (Throwable ex) {
			if (listener != null) {
				listener.onAdFailed("reward video error 1119");
			}
			return;
		}
		try {
			// The fallback request starts before the primary one. Its result meets the primary
			// result in the 305 handler.
			if (adConfig.hasFallback() && pickFallbackAd() != null) {
				loadFallbackAd();
			}
			TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(
					context);
			int width = ScreenAndVersionUtil.getScreenWidth(context);
			int height = ScreenAndVersionUtil.getScreenHeight(context);
			// If the screen size reads as zero, 1080 by 1920 pixels is used. Either way, the size
			// is converted to dp for the express view size.
			if (width == 0 || height == 0) {
				width = 1080;
				height = 1920;
			}
			ttAdNative.loadFullScreenVideoAd(
					new AdSlot.Builder().setCodeId(adConfig.codeId)
							.setExpressViewAcceptedSize(
									ScreenAndVersionUtil.px2dp(context, width),
									ScreenAndVersionUtil.px2dp(context, height)).build(),
					new TTAdNative.FullScreenVideoAdListener() {
						@Override
						public final void onError(int code, String message) {
							// This is the same NOFILL-versus-slot split used by every load
							// callback: NOFILL reports straight to the listener, others go through
							// onAdLoaded and message 305.
							if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
								adState = 0;
								if (listener != null) {
									listener.onAdFailed(code + " " + message);
								}
							} else {
								onAdLoaded(adConfig);
							}
						}

						@Override
						public final void onFullScreenVideoAdLoad(
								final TTFullScreenVideoAd ad) {
							reportUrls(adConfig.loadedUrls);
							// Arrival alone does not count as ready. Readiness is signalled only
							// from onFullScreenVideoCached below.
							ttCached = false;
							ttAd = ad;
							if (ttAd == null) {
								if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
									if (listener != null) {
										listener.onAdFailed("Request error 1118");
									}
								} else {
									onAdLoaded(adConfig);
								}
								return;
							}
							ttAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
								@Override
								public final void onAdShow() {
									reportUrls(adConfig.showUrls);
									if (listener != null) {
										listener.onAdShow();
									}
								}

								@Override
								public final void onAdVideoBarClick() {
									reportUrls(adConfig.clickUrls);
									if (listener != null) {
										listener.onAdClicked();
									}
								}

								@Override
								public final void onAdClose() {
									if (listener != null) {
										listener.onAdClosed();
									}
								}

								@Override
								public final void onVideoComplete() {
									reportUrls(adConfig.completeUrls);
									if (listener != null) {
										listener.onVideoComplete();
									}
								}

								@Override
								public final void onSkippedVideo() {
									if (listener != null) {
										listener.onSkippedVideo();
									}
								}
							});
						}

						@Override
						public final void onFullScreenVideoCached() {
							// Only this callback sets ttCached to true, so the 308 handler refuses
							// to show an ad whose video has not been cached.
							ttCached = true;
							if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
								adState = 2;
								if (listener != null) {
									listener.onAdReady();
								}
							} else {
								if (adConfig.fillType == AdConfig.AdFillType.SUBAD.code) {
									subAdState = 1;
								} else {
									fallbackAdState = 1;
								}
								handler.sendEmptyMessage(305);
							}
						}
					});
			// Request URLs are reported after the load has been issued, not after it answers.
			reportUrls(adConfig.requestUrls);
		} catch (Throwable ex) {
			if (listener != null) {
				listener.onAdFailed("reward video error 1121");
			}
		}
	}

	/** 百度全屏视频广告 */
	private void loadBd(final AdConfig adConfig) {
		// Unlike loadTt, the fallback starts outside the try, so an exception thrown while
		// starting it is not caught here and goes to loadAd's catch or beyond.
		if (adConfig.hasFallback() && pickFallbackAd() != null) {
			loadFallbackAd();
		}
		try {
			AdView.setAppSid(context, adConfig.appId);
			FullScreenVideoAd.FullScreenVideoAdListener fullVideoAdListener = new FullScreenVideoAd.FullScreenVideoAdListener() {
				@Override
				public final void onAdShow() {
					reportUrls(adConfig.showUrls);
					if (listener != null) {
						listener.onAdShow();
					}
				}

				@Override
				public final void onAdClick() {
					reportUrls(adConfig.clickUrls);
					if (listener != null) {
						listener.onAdClicked();
					}
				}

				@Override
				public final void onAdClose(float v) {
					if (listener != null) {
						listener.onAdClosed();
					}
				}

				@Override
				public final void onAdFailed(String error) {
					if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
						adState = 0;
						if (listener != null) {
							listener.onAdFailed(error);
						}
					} else {
						onAdLoaded(adConfig);
					}
				}

				@Override
				public final void onVideoDownloadSuccess() {
					reportUrls(adConfig.loadedUrls);
					// show's qa_bd branch checks baiduAd.isReady() rather than this flag.
					adReady = true;
					if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
						adState = 2;
						if (listener != null) {
							listener.onAdReady();
						}
					} else {
						if (adConfig.fillType == AdConfig.AdFillType.SUBAD.code) {
							subAdState = 1;
						} else {
							fallbackAdState = 1;
						}
						handler.sendEmptyMessage(305);
					}
				}

				@Override
				public final void onVideoDownloadFailed() {
					// A NOFILL request reports straight to the listener; other fill types mark
					// their slot failed and go through the 305 aggregation.
					if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
						adState = 0;
						if (listener != null) {
							listener.onAdFailed("onVideoDownloadFailed");
						}
					} else {
						onAdLoaded(adConfig);
					}
				}

				@Override
				public final void playCompletion() {
					reportUrls(adConfig.completeUrls);
					if (listener != null) {
						listener.onVideoComplete();
					}
				}

				@Override
				public final void onAdSkip(float v) {
					if (listener != null) {
						listener.onSkippedVideo();
					}
				}
			};
			// Only one qa_bd ad is kept. If both slots are qa_bd, the later load replaces baiduAd,
			// and show uses whichever instance is current.
			baiduAd = new FullScreenVideoAd(context, adConfig.codeId,
					fullVideoAdListener, true);
			// Cleared before load() so that only the coming onVideoDownloadSuccess sets it again.
			adReady = false;
			baiduAd.load();
			reportUrls(adConfig.requestUrls);
		} catch (Throwable ex) {
			if (listener != null) {
				listener.onAdFailed("bd reward load error");
			}
		}
	}

	/** 广点通 */
	private void loadGdt(final AdConfig adConfig) {
		// Outside the try as in loadBd, so a failure starting the fallback skips this slot's error
		// report.
		if (adConfig.hasFallback() && pickFallbackAd() != null) {
			loadFallbackAd();
		}
		try {
			UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
				@Override
				public final void onVideoInit() {
				}

				@Override
				public final void onVideoLoading() {
				}

				@Override
				public final void onVideoReady(long l) {
				}

				@Override
				public final void onVideoPageOpen() {
				}

				@Override
				public final void onVideoStart() {
					if (listener != null) {
						listener.onAdShow();
					}
				}

				@Override
				public final void onVideoPause() {
				}

				@Override
				public final void onVideoComplete() {
					if (listener != null) {
						listener.onVideoComplete();
					}
				}

				@Override
				public final void onVideoError(AdError error) {
					if (listener != null) {
						listener.onVideoError(error.getErrorCode() + "&&"
								+ error.getErrorMsg());
					}
				}

				@Override
				public final void onVideoPageClose() {
					if (listener != null) {
						listener.onSkippedVideo();
					}
				}
			};
			UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
				@Override
				public final void onADReceive() {
					try {
						reportUrls(adConfig.loadedUrls);
						adReady = true;
						if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
							try {
								// A NOFILL config never matches SUBAD, so its ad lives in gdtAd.
								// The download-confirm listener is attached only when
								// downloadConfirm is 1, and any error doing so is ignored.
								if (adConfig.downloadConfirm == 1) {
									gdtAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
								}
							} catch (Throwable _e) {
							}
							gdtAd.setMediaListener(mediaListener);
							adState = 2;
							if (listener != null) {
								listener.onAdReady();
							}
						} else {
							try {
								if (adConfig.downloadConfirm == 1) {
									// Among fallback fill types, only FIRSTAD attaches the confirm
									// listener to gdtAd.
									if (adConfig.fillType == AdConfig.AdFillType.SUBAD.code) {
										gdtSubAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
									} else if (adConfig.fillType == AdConfig.AdFillType.FIRSTAD.code) {
										gdtAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
									}
								}
							} catch (Throwable _e) {
							}
							// The media listener goes on the instance this slot created, which
							// lets its video callbacks reach the listener.
							if (adConfig.fillType == AdConfig.AdFillType.SUBAD.code) {
								gdtSubAd.setMediaListener(mediaListener);
							} else {
								gdtAd.setMediaListener(mediaListener);
							}
							if (adConfig.fillType == AdConfig.AdFillType.SUBAD.code) {
								subAdState = 1;
							} else {
								fallbackAdState = 1;
							}
							handler.sendEmptyMessage(305);
						}
					} catch (Throwable error) {
						if (listener != null) {
							listener.onAdFailed("Request error 4013");
						}
					}
				}

				@Override
				public final void onNoAD(AdError error) {
					try {
						if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
							adState = 0;
							if (listener != null) {
								listener.onAdFailed(error.getErrorCode() + "&&"
										+ error.getErrorMsg());
							}
						} else {
							onAdLoaded(adConfig);
						}
					} catch (Throwable _e) {
						if (listener != null) {
							listener.onAdFailed("onError 4014");
						}
					}
				}

				@Override
				public final void onADOpened() {
				}

				@Override
				public final void onADExposure() {
					reportUrls(adConfig.showUrls);
				}

				@Override
				public final void onADClicked() {
					reportUrls(adConfig.clickUrls);
					if (listener != null) {
						listener.onAdClicked();
					}
				}

				@Override
				public final void onVideoCached() {
				}

				public final void onRenderSuccess() {
				}

				public final void onRenderFail() {
				}

				@Override
				public final void onADLeftApplication() {
				}

				@Override
				public final void onADClosed() {
					if (listener != null) {
						listener.onAdClosed();
					}
				}
			};
			// SUBAD uses gdtSubAd and every other fill type uses gdtAd. Because of this, the two
			// slots can load at once without destroying each other's ad.
			if (adConfig.fillType == AdConfig.AdFillType.SUBAD.code) {
				if (gdtSubAd != null) {
					// Any earlier ad in this slot is closed and destroyed before it is replaced.
					gdtSubAd.close();
					gdtSubAd.destroy();
					gdtSubAd = null;
				}
				// The integrated SDK version decides the constructor. At or above 1080, as
				// returned by versionToInt, the app id goes to GDTADManager.initWith and the
				// constructor takes only the code id. Below that, the app id is passed to the
				// constructor.
				if (ScreenAndVersionUtil.versionToInt(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
					GDTADManager.getInstance().initWith(context, adConfig.appId);
					// The context is cast to Activity. A non-Activity context throws here, and the
					// catch reports "gdt reward load error".
					gdtSubAd = new UnifiedInterstitialAD((Activity) context,
							adConfig.codeId, adListener);
				} else {
					gdtSubAd = new UnifiedInterstitialAD((Activity) context,
							adConfig.appId, adConfig.codeId, adListener);
				}
				setVideoOption(gdtSubAd);
				adReady = false;
				gdtSubAd.loadFullScreenAD();
			} else {
				if (gdtAd != null) {
					gdtAd.close();
					gdtAd.destroy();
					gdtAd = null;
				}
				if (ScreenAndVersionUtil.versionToInt(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
					GDTADManager.getInstance().initWith(context, adConfig.appId);
					gdtAd = new UnifiedInterstitialAD((Activity) context,
							adConfig.codeId, adListener);
				} else {
					gdtAd = new UnifiedInterstitialAD((Activity) context,
							adConfig.appId, adConfig.codeId, adListener);
				}
				setVideoOption(gdtAd);
				adReady = false;
				gdtAd.loadFullScreenAD();
			}
			reportUrls(adConfig.requestUrls);
		} catch (Throwable ex) {
			if (listener != null) {
				listener.onAdFailed("gdt reward load error");
			}
		}
	}

	/**
	 * Builds an option that autoplays muted and applies it when the ad is not null.
	 */
	private static void setVideoOption(UnifiedInterstitialAD ad) {
		VideoOption option = new VideoOption.Builder().setAutoPlayMuted(true)
				.build();
		if (ad != null) {
			ad.setVideoOption(option);
		}
	}

	/** 快手全屏视频广告 */
	private void loadKs(final AdConfig adConfig) {
		if (adConfig.hasFallback() && pickFallbackAd() != null) {
			loadFallbackAd();
		}
		// Init exceptions are swallowed, so a throwing init counts as not initialized and takes
		// the failure path below.
		boolean initialized = false;
		try {
			initialized = KsAdSDK.init(context, new SdkConfig.Builder()
					.appId(adConfig.appId).showNotification(true).build());
		} catch (Throwable e) {
		}
		if (initialized) {
			try {
				// Each slot keeps its own ad, so show() uses the ad of the slot it shows.
				if (adConfig == fallbackAdData) {
					ksFallbackAd = null;
				} else {
					ksAd = null;
				}
				// codeId must parse as a long. A non-numeric id throws NumberFormatException, and
				// the catch reports "reward video error".
				KsScene scene = new KsScene.Builder(Long.parseLong(adConfig.codeId))
						.build();
				KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene,
						new KsLoadManager.FullScreenVideoAdListener() {
							@Override
							public final void onError(int code, String msg) {
								if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
									adState = 0;
									if (listener != null) {
										listener.onAdFailed(code + ":" + msg);
									}
								} else {
									onAdLoaded(adConfig);
								}
							}

							@Override
							public final void onRequestResult(int adNumber) {
							}

							@Override
							public final void onFullScreenVideoAdLoad(
									List<KsFullScreenVideoAd> list) {
								reportUrls(adConfig.loadedUrls);
								// A null or empty list counts as a failure. When ads arrive, only
								// the first one is kept.
								if (list == null || list.isEmpty()) {
									if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
										if (listener != null) {
											listener.onAdFailed("Request error 1117");
										}
									} else {
										onAdLoaded(adConfig);
									}
									return;
								}
								if (adConfig == fallbackAdData) {
									ksFallbackAd = list.get(0);
								} else {
									ksAd = list.get(0);
								}
								if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
									adState = 2;
									if (listener != null) {
										listener.onAdReady();
									}
								} else {
									if (adConfig.fillType == AdConfig.AdFillType.SUBAD.code) {
										subAdState = 1;
									} else {
										fallbackAdState = 1;
									}
									handler.sendEmptyMessage(305);
								}
							}
						});
				reportUrls(adConfig.requestUrls);
			} catch (Throwable err3) {
				if (listener != null) {
					listener.onAdFailed("reward video error");
				}
			}
		} else {
			// If init did not succeed, a slot load is marked failed just as an SDK error would be,
			// so the other slot can still win.
			if (adConfig.fillType == AdConfig.AdFillType.NOFILL.code) {
				adState = 0;
				if (this.listener != null) {
					this.listener.onAdFailed("ks sdk init error");
				}
			} else {
				onAdLoaded(adConfig);
			}
		}
	}

	/**
	 * show picks the config to show from fill type and slot state, then dispatches on that
	 * config's platform.
	 */
	public final void show(final Activity activity) {
		if (adData != null) {
			AdConfig showAdData = null;
			try {
				// A NOFILL config is shown directly. Otherwise the primary slot comes first if
				// ready, then the fallback. If neither is ready, show returns without telling the
				// listener.
				if (adData.fillType == AdConfig.AdFillType.NOFILL.code) {
					showAdData = adData;
				} else if (subAdState == 1) {
					showAdData = adData;
				} else if (fallbackAdState == 1) {
					showAdData = fallbackAdData;
				} else {
					return;
				}
			} catch (Throwable err) {
				if (listener != null) {
					listener.onAdFailed("Request error 1123");
				}
			}
			if (showAdData != null) {
				final AdConfig selected = showAdData;
				try {
					if (selected.platform.equals("qa_ks")) {
						// The ad is read from the field that matches the chosen config. Listeners
						// are attached here, at show time, so the URLs of the slot being shown get
						// reported.
						final KsFullScreenVideoAd readyKsAd = selected == fallbackAdData ? ksFallbackAd : ksAd;
						if (readyKsAd != null && readyKsAd.isAdEnable()) {
							readyKsAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
								@Override
								public final void onVideoPlayEnd() {
									reportUrls(selected.completeUrls);
									if (listener != null) {
										listener.onVideoComplete();
									}
								}

								@Override
								public final void onVideoPlayError(int what,
										int extra) {
									if (listener != null) {
										listener.onVideoError(what + ":" + extra);
									}
								}

								@Override
								public final void onVideoPlayStart() {
									reportUrls(selected.showUrls);
									if (listener != null) {
										listener.onAdShow();
									}
								}

								@Override
								public final void onSkippedVideo() {
									if (listener != null) {
										listener.onSkippedVideo();
									}
								}

								@Override
								public final void onAdClicked() {
									reportUrls(selected.clickUrls);
									if (listener != null) {
										listener.onAdClicked();
									}
								}

								@Override
								public final void onPageDismiss() {
									if (listener != null) {
										listener.onAdClosed();
									}
								}
							});
							// A null second argument passes no display options to the SDK.
							readyKsAd.showFullScreenVideoAd(activity, null);
						} else {
							if (this.listener != null) {
								this.listener.onAdFailed("video is not ready");
							}
						}
					} else if (selected.platform.equals("qa_gdt")) {
						// The instance is chosen from slot state, not from the selected config.
						// Example: subAdState 0 and fallbackAdState 1 select the fallback config,
						// but neither condition here holds, so error 1116 is reported.
						if (subAdState == 1) {
							if (adReady && gdtSubAd != null) {
								if (gdtSubAd.isValid()) {
									gdtSubAd.showFullScreenAD(activity);
								} else {
									if (this.listener != null) {
										this.listener
												.onAdFailed("广告已经展示或未成功拉取，请拉取广告后再进行展示!");
									}
								}
							} else {
								if (this.listener != null) {
									this.listener.onAdFailed("成功加载广告后再进行广告展示！");
								}
							}
						} else if ((subAdState == 2 && fallbackAdState == 1)
								|| selected.fillType == AdConfig.AdFillType.NOFILL.code) {
							// This covers both the fallback after a SUBAD failure and the NOFILL
							// case, because both keep their ad in gdtAd.
							if (adReady && gdtAd != null) {
								if (gdtAd.isValid()) {
									gdtAd.showFullScreenAD(activity);
								} else {
									if (this.listener != null) {
										this.listener
												.onAdFailed("广告已经展示或未成功拉取，请拉取广告后再进行展示!");
									}
								}
							} else {
								if (this.listener != null) {
									this.listener.onAdFailed("成功加载广告后再进行广告展示！");
								}
							}
						} else {
							if (this.listener != null) {
								this.listener.onAdFailed("Request error 1116");
							}
						}
					} else if (selected.platform.equals("qa_bd")) {
						// The current baiduAd is shown whichever slot was selected.
						if (baiduAd != null && baiduAd.isReady()) {
							baiduAd.show();
						} else {
							if (listener != null) {
								listener.onAdFailed("成功加载广告后再进行广告展示！");
							}
						}
					} else if (selected.platform.equals("qa_tt")) {
						// The qa_tt ad is shown from the 308 handler on the main thread, with the
						// activity carried in the message.
						handler.sendMessage(MessageFactory.create(308, activity));
					} else {
						if (this.listener != null) {
							this.listener.onAdFailed("Request error 1110");
						}
					}
				} catch (Throwable error) {
					if (this.listener != null) {
						this.listener.onAdFailed("Request error 1111");
					}
				}
			} else {
				if (listener != null) {
					listener.onAdFailed("Request error 1112");
				}
			}
		} else {
			if (listener != null) {
				listener.onAdFailed("Request error 1122");
			}
		}
	}

	/**
	 * Reads the shared static state, so it reflects the most recent ready or failure from any
	 * instance.
	 */
	public static boolean isRewardReady() {
		return adState == 2;
	}

	/**
	 * Each URL is sent with default params and its response is ignored. A null list throws inside
	 * the loop, the catch swallows it, and nothing is sent.
	 */
	final void reportUrls(ArrayList<String> urls) {
		try {
			for (String url : urls) {
				HttpClient.request(url, 261, new DefaultHttpParams(),
						new RequestCallback() {
							@Override
							public final void onFailure(Object e) {
							}

							@Override
							public final void onSuccess(Object r) {
							}
						});
			}
		} catch (Exception _e) {
		}
	}

	/**
	 * Takes the first non-null entry of adData.fallbackAds. If every entry is null, fallbackAdData
	 * keeps its previous value, which starts as null. Loaders start the fallback only when this
	 * returns non-null.
	 */
	private AdConfig pickFallbackAd() {
		for (AdConfig fill : adData.fallbackAds) {
			if (fill != null) {
				fallbackAdData = fill;
				break;
			}
		}
		return fallbackAdData;
	}

}
