/*
 * Loads one native ad for an ad id from the locally read slot configuration, requests it from the
 * network named by the slot's dspType, and turns the result into a HadsAdData for the caller's
 * AdRequestListener. loadAd posts an AdLoadTask for the primary slot to a main-looper Handler, and
 * a parallel-load slot also posts a task for its first non-null sub-config. For a NOFILL slot,
 * GDT, KS and Baidu callbacks send a ready message (279, 281 or 4386) that maps the ad, while hads
 * delivers directly. Pair slots instead record their ad and a state of 1 or 2 in subAdState or
 * firstAdState, then send 294, whose handler settles the pair once under fillDone. After a
 * delivered load, bindAdView binds whichever network ad fields are set to the caller's views and
 * forwards exposure, click, download and video events to statusListener and videoListener, while
 * reportUrls and reportError send tracking and error requests.
 */
package com.zenretra.ad.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdView;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.ad.config.AdConfigReader;
import com.zenretra.ad.download.DownloadConfirmHelper;
import com.zenretra.ad.config.AdConfig;
import com.zenretra.ad.config.AdGroup;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.common.codec.DataEncoder;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.util.ScreenAndVersionUtil;
import com.zenretra.hads.ad.nativead.HadsAdLoader;
import com.zenretra.hads.ad.nativead.HadsLoadCallbackApi;
import com.zenretra.hads.ad.nativead.HadsProgressCallback;
import com.zenretra.hads.config.HadsConfig;
import com.zenretra.hads.model.HadsAdData;
import com.zenretra.hads.net.request.DefaultHttpParams;
import com.zenretra.hads.net.request.HadsExtraKeys;
import com.zenretra.hads.net.request.HadsResponseListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Loads one native ad for adId from the local slot config, from GDT, KS, hads/oppo or Baidu (older
 * or newer SDK). The ad is converted to HadsAdData and handed to AdRequestListener, and bindAdView
 * later attaches it to the caller's views. A NOFILL slot is loaded alone. A SUBAD primary with a
 * FIRSTAD fallback is loaded as a pair and settled by message 294.
 */
public final class MultiNetworkNativeAdLoader  
{
    /**
     * Newer-SDK Baidu ad stored by the SUBAD slot of a pair. It waits here until message 294 picks
     * it by copying it into baiduSdkCurrentAd. Only that copy is mapped by message 4386 and bound
     * by bindAdView.
     */
    com.baidu.mobads.sdk.api.NativeResponse baiduSdkAd;
    /**
     * Newer-SDK Baidu ad that message 4386 maps and bindAdView binds. It is set by a NOFILL load
     * directly, or by message 294 from baiduSdkAd or baiduSdkFirstAd.
     */
    com.baidu.mobads.sdk.api.NativeResponse baiduSdkCurrentAd;
    /**
     * Newer-SDK Baidu ad stored by the FIRSTAD slot of a pair. Message 294 uses it only when the
     * SUBAD slot has failed.
     */
    com.baidu.mobads.sdk.api.NativeResponse baiduSdkFirstAd;
    /**
     * KS ad that message 281 maps. bindAdView registers the caller's views on it whenever it is
     * non-null, independent of the GDT, hads and Baidu blocks.
     */
    KsNativeAd ksAd;
    /**
     * KS ad from a pair slot, held until message 294 copies it into ksAd. Both slots write this
     * one field, so if both slots are KS it holds the ad from whichever load arrived last.
     */
    KsNativeAd pendingKsAd;
    /**
     * Becomes true the first time message 294 settles the pair, with a success or a failure.
     * Nothing in this class sets it back to false, so later 294 messages from the other slot are
     * ignored.
     */
    private boolean fillDone;
    /**
     * State of the SUBAD slot. It is 0 until the load ends, 1 when an ad arrived, and 2 after
     * markSlotFailed. Message 294 checks it first, so a loaded SUBAD ad is preferred over the
     * fallback.
     */
    int subAdState;
    /**
     * State of the FIRSTAD slot, using the same values 0, 1 and 2. Message 294 consults it only
     * after subAdState has become 2.
     */
    int firstAdState;
    /**
     * Scratch list built by the KS mapping. The delivered HadsAdData keeps a reference to it, and
     * the next KS mapping assigns a fresh list instead of clearing this one.
     */
    private List<String> imageUrls;
    /**
     * Newer-SDK Baidu manager. A new one is assigned on every newer-SDK Baidu run, so it refers to
     * the last slot that ran.
     */
    private com.baidu.mobads.sdk.api.BaiduNativeManager baiduSdkManager;
    /**
     * Older-SDK Baidu ad stored by the SUBAD slot, waiting for message 294 to copy it into
     * baiduCurrentAd.
     */
    NativeResponse baiduFeedAd;
    /**
     * Older-SDK Baidu ad stored by the FIRSTAD slot, used by message 294 only after the SUBAD slot
     * failed.
     */
    NativeResponse baiduFeedFirstAd;
    /**
     * Older-SDK Baidu ad that message 4386 maps and bindAdView binds.
     */
    NativeResponse baiduCurrentAd;
    /**
     * Hads result held for a pair slot until message 294 hands it to the callback. It can be null,
     * which 294 turns into a failure message.
     */
    HadsAdData hadsAdData;
    /**
     * Set to true just before a hads ad is handed to the callback. bindAdView binds the hads
     * loader only when this flag is true.
     */
    boolean hadsLoaded;
    /**
     * Older-SDK Baidu manager, assigned on each older-SDK Baidu run and used right after to
     * request the feed ad.
     */
    private BaiduNativeManager baiduManager;
    /**
     * Hads loader whose bindView is used by bindAdView. destroyAd clears this reference.
     */
    private HadsAdLoader hadsLoader;
    private NativeUnifiedAD gdtLoader;
    /**
     * GDT video view. bindAdView creates a new one and adds it to mediaContainer each time it
     * binds a video ad.
     */
    private MediaView mediaView;
    private Context context;
    private String adId;
    private FrameLayout mediaContainer;
    /**
     * Click views passed to bindAdView. They are kept so the GDT, KS and hads binding steps all
     * receive the same list.
     */
    private List<View> clickViews;
    private List<View> extraViews;
    /**
     * The HadsAdData built by the most recent ready message. It is replaced, not reused, so an
     * earlier delivered object keeps its values.
     */
    private HadsAdData currentAdData;
    /**
     * Slot stored under adId plus "_native". Its errorReportUrl receives every error report,
     * including those of the fallback, and its subConfigs supply the fallback.
     */
    private AdConfig primarySlot;
    /**
     * Fallback slot found by findFallbackSlot. It stays null when the primary does not load in
     * parallel, and message 294 then ends a failed primary at once.
     */
    private AdConfig fallbackSlot;
    AdRequestListener callback;
    private HashMap<String, AdGroup> adSlotMap;
    /**
     * Set by the caller after construction. Every use checks it for null, so events simply go
     * nowhere while it is unset.
     */
    public AdLoadListener statusListener;
    public VideoCallback videoListener;
    /**
     * Shared by all instances. GDT auto-play is muted when it is false, and KS video sound is
     * enabled when it is true.
     */
    public static boolean soundEnabled;
    QaNativeAdBaseView adView;
    /**
     * GDT ad list returned for the SUBAD slot. Message 294 takes its first entry when the primary
     * wins.
     */
    List<NativeUnifiedADData> subAdList;
    /**
     * GDT ad list returned for any non-SUBAD pair slot. Message 294 takes its first entry when the
     * fallback wins.
     */
    List<NativeUnifiedADData> firstAdList;
    /**
     * GDT ad currently mapped and bound. It is also the only ad that resumeAd and destroyAd act
     * on.
     */
    NativeUnifiedADData gdtAd;
    /**
     * Bound to the main looper, so every ready message, every 294 message and every posted
     * AdLoadTask runs on the main thread, whatever thread sent it.
     */
    Handler mainHandler;

    /**
     * Only stores its arguments and builds the handler. No request starts until loadAd is called,
     * and statusListener and videoListener can be set in between.
     */
    public MultiNetworkNativeAdLoader(Context context, String adId, AdRequestListener listener) {
        
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                
                super.handleMessage(msg);
                // Scratch variable that the GDT and Baidu branches use to build a one-element
                // imageUrls list from a single image url.
                List<String> urls;
                // Messages with any other what value fall through the switch without effect,
                // because it has no default branch.
                switch (msg.what) {
                    // GDT ad ready
                    case 279:
                        // Any throw from the GDT getters is caught below and turned into
                        // onAdFailed with the text 8103 and the exception message, so a bad ad
                        // object does not escape handleMessage.
                        try {
                            // A new HadsAdData is made for every message, so an object already passed
                            // to onAdLoaded is never changed by a later load.
                            MultiNetworkNativeAdLoader.this.currentAdData = null;
                            MultiNetworkNativeAdLoader.this.currentAdData = new HadsAdData();
                            MultiNetworkNativeAdLoader.this.gdtAd = (NativeUnifiedADData) msg.obj;
                            if (MultiNetworkNativeAdLoader.this.gdtAd != null) {
                               
                                // Every delivered HadsAdData carries a reference back to the loader
                                // that produced it.
                                MultiNetworkNativeAdLoader.this.currentAdData.adLoader = MultiNetworkNativeAdLoader.this;
                                MultiNetworkNativeAdLoader.this.currentAdData.title = MultiNetworkNativeAdLoader.this.gdtAd.getTitle();
                                MultiNetworkNativeAdLoader.this.currentAdData.description = MultiNetworkNativeAdLoader.this.gdtAd.getDesc();
                                MultiNetworkNativeAdLoader.this.currentAdData.imageUrl = MultiNetworkNativeAdLoader.this.gdtAd.getImgUrl();
                                MultiNetworkNativeAdLoader.this.currentAdData.iconUrl = MultiNetworkNativeAdLoader.this.gdtAd.getIconUrl();
                                // In HadsAdData, interactionType 2 marks an app ad and 1 any other
                                // ad. The KS and Baidu cases keep this meaning.
                                if (MultiNetworkNativeAdLoader.this.gdtAd.isAppAd()) {
                                    MultiNetworkNativeAdLoader.this.currentAdData.interactionType = 2;
                                } else {
                                    MultiNetworkNativeAdLoader.this.currentAdData.interactionType = 1;
                                }
                                // The GDT duration is stored as returned, with no unit conversion,
                                // while the KS branch multiplies by 1000. A zero duration gives 0
                                // in both branches.
                                int videoDuration = MultiNetworkNativeAdLoader.this.gdtAd.getVideoDuration();
                                if (videoDuration == 0) {
                                    MultiNetworkNativeAdLoader.this.currentAdData.videoDuration = 0;
                                } else {
                                    MultiNetworkNativeAdLoader.this.currentAdData.videoDuration = MultiNetworkNativeAdLoader.this.gdtAd.getVideoDuration();
                                }
                                // imageUrls takes GDT's image list only when the list has entries.
                                // For patterns 1 and 4 the code below overwrites it with a
                                // one-element list holding the main image url.
                                if (MultiNetworkNativeAdLoader.this.gdtAd.getImgList() != null && MultiNetworkNativeAdLoader.this.gdtAd.getImgList().size() > 0) {
                                    MultiNetworkNativeAdLoader.this.currentAdData.imageUrls = MultiNetworkNativeAdLoader.this.gdtAd.getImgList();
                                }
                                // GDT pattern mapping. Pattern 2, which bindAdView treats as
                                // video, gives materialType 1. Patterns 1 and 4 give 2. Pattern 3
                                // gives 3. Any other pattern keeps HadsAdData's default.
                                if (MultiNetworkNativeAdLoader.this.gdtAd.getAdPatternType() == 2) {
                                   
                                    MultiNetworkNativeAdLoader.this.currentAdData.materialType = 1;
                                } else {
                                    if (MultiNetworkNativeAdLoader.this.gdtAd.getAdPatternType() != 1 && MultiNetworkNativeAdLoader.this.gdtAd.getAdPatternType() != 4) {
                                        if (MultiNetworkNativeAdLoader.this.gdtAd.getAdPatternType() == 3) {
                                            
                                            MultiNetworkNativeAdLoader.this.currentAdData.materialType = 3;
                                        }
                                    } else {
                                       
                                        MultiNetworkNativeAdLoader.this.currentAdData.materialType = 2;
                                        if (MultiNetworkNativeAdLoader.this.gdtAd.getImgUrl() != null) {
                                            urls = new ArrayList<>();
                                            urls.add(MultiNetworkNativeAdLoader.this.gdtAd.getImgUrl());
                                            MultiNetworkNativeAdLoader.this.currentAdData.imageUrls = urls;
                                        }
                                    }
                                }
                                // Delivery needs a callback. With none set, the mapped data stays
                                // in currentAdData and nothing is reported.
                                if (MultiNetworkNativeAdLoader.this.callback != null) {
                                    if (MultiNetworkNativeAdLoader.this.currentAdData != null) {
                                        MultiNetworkNativeAdLoader.this.callback.onAdLoaded(MultiNetworkNativeAdLoader.this.currentAdData);
                                    } else if (MultiNetworkNativeAdLoader.this.callback != null) {
                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("gdt_error: nativeAdData is empty");
                                    }
                                }
                            } else {
                                if (MultiNetworkNativeAdLoader.this.callback != null) {
                                    MultiNetworkNativeAdLoader.this.callback.onAdFailed("gdt_error: ad info is empty,in handler");
                                }
                            }
                            
                        } catch (Throwable e) {
                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                callback.onAdFailed("Request error or error 8103 " + e.getMessage());
                            }
                        }
                       
                        break;
                    // KS ad ready
                    case 281:
                        // Any throw from the KS getters, including a null callback at the
                        // onAdLoaded call, is caught below and reported as 8203 when a callback
                        // exists.
                        try {
                            MultiNetworkNativeAdLoader.this.currentAdData = null;
                            MultiNetworkNativeAdLoader.this.currentAdData = new HadsAdData();
                            MultiNetworkNativeAdLoader.this.ksAd = (KsNativeAd) msg.obj;
                            if (MultiNetworkNativeAdLoader.this.ksAd != null) {
                                
                                MultiNetworkNativeAdLoader.this.currentAdData.adLoader = MultiNetworkNativeAdLoader.this;
                                // The KS app name is used as the title, because this mapping calls
                                // no separate title getter.
                                MultiNetworkNativeAdLoader.this.currentAdData.title = MultiNetworkNativeAdLoader.this.ksAd.getAppName();
                                MultiNetworkNativeAdLoader.this.currentAdData.description = MultiNetworkNativeAdLoader.this.ksAd.getAdDescription();
                                MultiNetworkNativeAdLoader.this.currentAdData.iconUrl = MultiNetworkNativeAdLoader.this.ksAd.getAppIconUrl();
                                int interactionType = MultiNetworkNativeAdLoader.this.ksAd.getInteractionType();
                                // KS numbering is the reverse of HadsAdData's. KS 1, which bindAdView
                                // treats as a download ad, becomes 2 (app ad), and KS 2 becomes 1.
                                // Any other KS value leaves HadsAdData's default untouched.
                                if (interactionType != 1) {
                                    if (interactionType == 2) {
                                      
                                        MultiNetworkNativeAdLoader.this.currentAdData.interactionType = 1;
                                    }
                                } else {
                                    
                                    MultiNetworkNativeAdLoader.this.currentAdData.interactionType = 2;
                                }
                                if (MultiNetworkNativeAdLoader.this.ksAd.getVideoDuration() == 0) {
                                    MultiNetworkNativeAdLoader.this.currentAdData.videoDuration = 0;
                                } else {
                                    // seconds to milliseconds
                                    MultiNetworkNativeAdLoader.this.currentAdData.videoDuration = MultiNetworkNativeAdLoader.this.ksAd.getVideoDuration() * 1000;
                                }
                                // KS material types 0 to 3 are copied unchanged. Any other value
                                // leaves HadsAdData's default because the switch has no default
                                // branch.
                                int videoType = MultiNetworkNativeAdLoader.this.ksAd.getMaterialType();
                               
                                switch (videoType) {
                                    case 0:
                                        MultiNetworkNativeAdLoader.this.currentAdData.materialType = 0;
                                        break;
                                    case 1:
                                        MultiNetworkNativeAdLoader.this.currentAdData.materialType = 1;
                                        break;
                                    case 2:
                                        MultiNetworkNativeAdLoader.this.currentAdData.materialType = 2;
                                        break;
                                    case 3:
                                        MultiNetworkNativeAdLoader.this.currentAdData.materialType = 3;
                                        break;
                                }
                                // imageUrl is the video cover's url, or an empty string when KS
                                // returns no cover. The image list below fills imageUrls
                                // separately.
                                if (MultiNetworkNativeAdLoader.this.ksAd.getVideoCoverImage() != null) {
                                    MultiNetworkNativeAdLoader.this.currentAdData.imageUrl = MultiNetworkNativeAdLoader.this.ksAd.getVideoCoverImage().getImageUrl();
                                } else {
                                    MultiNetworkNativeAdLoader.this.currentAdData.imageUrl = "";
                                }
                                // Each KS image object is reduced to its url in list order. For
                                // example, three images become a three-entry imageUrls list.
                                if (MultiNetworkNativeAdLoader.this.ksAd.getImageList() != null && MultiNetworkNativeAdLoader.this.ksAd.getImageList().size() > 0) {
                                    MultiNetworkNativeAdLoader.this.imageUrls = new ArrayList<>();
                                    for (int i = 0; i < MultiNetworkNativeAdLoader.this.ksAd.getImageList().size(); i++) {
                                        MultiNetworkNativeAdLoader.this.imageUrls.add(MultiNetworkNativeAdLoader.this.ksAd.getImageList().get(i).getImageUrl());
                                    }
                                    MultiNetworkNativeAdLoader.this.currentAdData.imageUrls = MultiNetworkNativeAdLoader.this.imageUrls;
                                }
                                MultiNetworkNativeAdLoader.this.callback.onAdLoaded(MultiNetworkNativeAdLoader.this.currentAdData);
                            } else {
                               
                                if (MultiNetworkNativeAdLoader.this.callback != null) {
                                    MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8205");
                                }
                            }
                           
                        } catch (Throwable e) {
                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error or error 8203 " + e.getMessage());
                            }
                        }
                        
                        break;
                    // a slot of the primary/fallback pair finished loading or failed
                    case 294:
                        
                        // Once fillDone is true, every later 294 is ignored. For example, after
                        // the primary wins, the fallback's own success or failure still sends 294,
                        // but that message changes nothing.
                        if (!MultiNetworkNativeAdLoader.this.fillDone) {
                            // A loaded primary is served at once, whatever the fallback's state.
                            // Any ad the fallback stored is left unused.
                            if (MultiNetworkNativeAdLoader.this.subAdState == 1) {
                                
                                MultiNetworkNativeAdLoader.this.fillDone = true;
                                // The ad is read from the field the primary's dspType filled:
                                // subAdList, hadsAdData, pendingKsAd, or baiduFeedAd or
                                // baiduSdkAd. GDT, KS and Baidu ads are re-sent as their ready
                                // message so the same mapping runs, while hads data is already a
                                // HadsAdData.
                                if (MultiNetworkNativeAdLoader.this.primarySlot != null) {
                                    if (MultiNetworkNativeAdLoader.this.primarySlot.dspType.equals("qa_gdt")) {
                                        if (MultiNetworkNativeAdLoader.this.subAdList == null || MultiNetworkNativeAdLoader.this.subAdList.size() <= 0) {
                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode gdt_error: ad info is empty");
                                            }
                                        } else {
                                            // The ready message is queued behind this one. Its
                                            // callback therefore fires on a later pass of the main
                                            // looper, after fillDone is already true.
                                            Message message = Message.obtain();
                                            message.what = 279;
                                            MultiNetworkNativeAdLoader.this.gdtAd = MultiNetworkNativeAdLoader.this.subAdList.get(0);
                                            message.obj = MultiNetworkNativeAdLoader.this.gdtAd;
                                            MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                        }
                                    } else {
                                        if (MultiNetworkNativeAdLoader.this.primarySlot.dspType.equals("qa_hads")) {
                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                if (MultiNetworkNativeAdLoader.this.hadsAdData != null) {
                                                   
                                                    // hadsLoaded is set before the callback, so a
                                                    // bindAdView call made from inside onAdLoaded
                                                    // already finds the hads ad bindable.
                                                    MultiNetworkNativeAdLoader.this.hadsLoaded = true;
                                                   
                                                    MultiNetworkNativeAdLoader.this.hadsAdData.adLoader = MultiNetworkNativeAdLoader.this;

                                                    MultiNetworkNativeAdLoader.this.callback.onAdLoaded(MultiNetworkNativeAdLoader.this.hadsAdData);
                                                } else {
                                                    MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode native_error: nativeAdData is empty");
                                                }
                                            }
                                            
                                        } else {
                                            if (MultiNetworkNativeAdLoader.this.primarySlot.dspType.equals("qa_ks")) {
                                               
                                                if (MultiNetworkNativeAdLoader.this.pendingKsAd != null) {
                                                    Message message = Message.obtain();
                                                    message.what = 281;
                                                    MultiNetworkNativeAdLoader.this.ksAd = MultiNetworkNativeAdLoader.this.pendingKsAd;
                                                    message.obj = MultiNetworkNativeAdLoader.this.ksAd;
                                                    MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                                } else {
                                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode ks_error: ad info is empty");
                                                    }
                                                }
                                                
                                            } else {
                                                if (MultiNetworkNativeAdLoader.this.primarySlot.dspType.equals("qa_bd")) {
                                                    
                                                    // hasBaiduSdk picks the field that matches the SDK
                                                    // that loaded the ad: baiduFeedAd for the older SDK
                                                    // and baiduSdkAd for the newer one.
                                                    if (!hasBaiduSdk()) {
                                                        if (MultiNetworkNativeAdLoader.this.baiduFeedAd != null) {
                                                           
                                                            Message message = Message.obtain();
                                                            message.what = 4386;
                                                            MultiNetworkNativeAdLoader.this.baiduCurrentAd = MultiNetworkNativeAdLoader.this.baiduFeedAd;
                                                            message.obj = MultiNetworkNativeAdLoader.this.baiduCurrentAd;
                                                            MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                                        } else {
                                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode bd_error: ad info is empty");
                                                            }
                                                        }
                                                    } else if (MultiNetworkNativeAdLoader.this.baiduSdkAd != null) {
                                                        
                                                        Message message = Message.obtain();
                                                        message.what = 4386;
                                                        MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd = MultiNetworkNativeAdLoader.this.baiduSdkAd;
                                                        message.obj = MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd;
                                                        MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                                    } else {
                                                        if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                            MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode bd_2_error: ad info is empty");
                                                        }
                                                    }
                                                } else {
                                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode no ad : type eror");
                                                    }
                                                    
                                                }
                                            }
                                        }
                                        
                                    }
                                    // This runs for every dspType once primarySlot is non-null, so
                                    // the primary's fill urls are sent even when the branch above
                                    // reported an empty ad or an unknown type.
                                    MultiNetworkNativeAdLoader.reportUrls(MultiNetworkNativeAdLoader.this.primarySlot.fillReportUrls);
                                    
                                } else {
                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode no ad 1");
                                    }
                                    
                                }
                            } else {
                                // The primary failed, so the fallback is served only if it has
                                // already loaded. If the fallback is still at state 0 and
                                // fallbackSlot exists, nothing happens now, and its own later 294
                                // settles the pair.
                                if (MultiNetworkNativeAdLoader.this.subAdState == 2) {
                                    if (MultiNetworkNativeAdLoader.this.firstAdState == 1) {
                                        
                                        MultiNetworkNativeAdLoader.this.fillDone = true;
                                        if (MultiNetworkNativeAdLoader.this.fallbackSlot != null) {
                                            // The same per-dspType choice as for the primary,
                                            // reading the FIRSTAD fields: firstAdList, hadsAdData,
                                            // pendingKsAd, baiduFeedFirstAd or baiduSdkFirstAd.
                                            if (MultiNetworkNativeAdLoader.this.fallbackSlot.dspType.equals("qa_gdt")) {
                                                if (MultiNetworkNativeAdLoader.this.firstAdList == null || MultiNetworkNativeAdLoader.this.firstAdList.size() <= 0) {
                                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode 2 gdt_error: ad info is empty");
                                                    }
                                                    
                                                } else {
                                                    Message message = Message.obtain();
                                                    message.what = 279;
                                                    MultiNetworkNativeAdLoader.this.gdtAd = MultiNetworkNativeAdLoader.this.firstAdList.get(0);
                                                    message.obj = MultiNetworkNativeAdLoader.this.gdtAd;
                                                    MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                                }
                                                
                                            } else {
                                                if (MultiNetworkNativeAdLoader.this.fallbackSlot.dspType.equals("qa_hads")) {
                                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                        if (MultiNetworkNativeAdLoader.this.hadsAdData != null) {
                                                            
                                                            MultiNetworkNativeAdLoader.this.hadsLoaded = true;
                                                            
                                                            MultiNetworkNativeAdLoader.this.hadsAdData.adLoader = MultiNetworkNativeAdLoader.this;
                                                            
                                                            MultiNetworkNativeAdLoader.this.callback.onAdLoaded(MultiNetworkNativeAdLoader.this.hadsAdData);
                                                        } else {
                                                            MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode 2 native_error: nativeAdData is empty");
                                                        }
                                                    }
                                                    
                                                } else {
                                                    if (MultiNetworkNativeAdLoader.this.fallbackSlot.dspType.equals("qa_ks")) {
                                                        if (MultiNetworkNativeAdLoader.this.pendingKsAd != null) {
                                                           
                                                            Message message = Message.obtain();
                                                            message.what = 281;
                                                            MultiNetworkNativeAdLoader.this.ksAd = MultiNetworkNativeAdLoader.this.pendingKsAd;
                                                            message.obj = MultiNetworkNativeAdLoader.this.ksAd;
                                                            MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                                        } else {
                                                           
                                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode 2 ks_error: ad info is empty");
                                                            }
                                                        }
                                                        
                                                    } else {
                                                        if (MultiNetworkNativeAdLoader.this.fallbackSlot.dspType.equals("qa_bd")) {
                                                            if (!hasBaiduSdk()) {
                                                                if (MultiNetworkNativeAdLoader.this.baiduFeedFirstAd != null) {
                                                                    Message message = Message.obtain();
                                                                    message.what = 4386;
                                                                    MultiNetworkNativeAdLoader.this.baiduCurrentAd = MultiNetworkNativeAdLoader.this.baiduFeedFirstAd;
                                                                    message.obj = MultiNetworkNativeAdLoader.this.baiduCurrentAd;
                                                                    MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                                                } else {
                                                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode 2 bd_error: ad info is empty");
                                                                    }
                                                                    
                                                                }
                                                            } else if (MultiNetworkNativeAdLoader.this.baiduSdkFirstAd != null) {
                                                                Message message = Message.obtain();
                                                                message.what = 4386;
                                                                MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd = MultiNetworkNativeAdLoader.this.baiduSdkFirstAd;
                                                                message.obj = MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd;
                                                                MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                                            } else {
                                                                if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                                    MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode 2 bd_2_error: ad info is empty");
                                                                }
                                                                
                                                            }
                                                        } else {
                                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode 2 no ad : type eror");
                                                            }
                                                            
                                                        }
                                                    }
                                                }
                                                
                                            }
                                            // Only the fallback's fill urls are reported here,
                                            // because the primary produced nothing to show.
                                            MultiNetworkNativeAdLoader.reportUrls(MultiNetworkNativeAdLoader.this.fallbackSlot.fillReportUrls);
                                            
                                        } else {
                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode no ad 2");
                                            }
                                            
                                        }
                                    } else {
                                        // Example: a primary that does not load in parallel never
                                        // sets fallbackSlot. When it fails, markSlotFailed sets
                                        // subAdState to 2 and sends 294, and this branch ends the
                                        // request immediately.
                                        if (MultiNetworkNativeAdLoader.this.firstAdState == 2 || MultiNetworkNativeAdLoader.this.fallbackSlot == null) {
                                            // Both slots failed, or no fallback was started. The pair ends with one failure
                                            // callback, and fillDone keeps a later 294 from
                                            // reporting again.
                                            MultiNetworkNativeAdLoader.this.fillDone = true;
                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("fill mode no ad");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                       
                        break;
                    // Baidu ad ready
                    case 4386:
                        try {
                            // hasBaiduSdk decides which NativeResponse type msg.obj is cast to.
                            // The 294 and NOFILL paths always put in the type of the SDK that is
                            // present.
                            if (!hasBaiduSdk()) {
                                MultiNetworkNativeAdLoader.this.currentAdData = null;
                                MultiNetworkNativeAdLoader.this.currentAdData = new HadsAdData();
                                MultiNetworkNativeAdLoader.this.baiduCurrentAd = (NativeResponse) msg.obj;
                                // A null older-SDK response produces no callback at all, while the
                                // newer-SDK branch below behaves the same way.
                                if (MultiNetworkNativeAdLoader.this.baiduCurrentAd != null) {
                                    MultiNetworkNativeAdLoader.this.currentAdData.adLoader = MultiNetworkNativeAdLoader.this;
                                    MultiNetworkNativeAdLoader.this.currentAdData.title = MultiNetworkNativeAdLoader.this.baiduCurrentAd.getTitle();
                                    MultiNetworkNativeAdLoader.this.currentAdData.description = MultiNetworkNativeAdLoader.this.baiduCurrentAd.getDesc();
                                    MultiNetworkNativeAdLoader.this.currentAdData.iconUrl = MultiNetworkNativeAdLoader.this.baiduCurrentAd.getIconUrl();
                                    if (MultiNetworkNativeAdLoader.isAppAd(MultiNetworkNativeAdLoader.this.baiduCurrentAd)) {
                                        MultiNetworkNativeAdLoader.this.currentAdData.interactionType = 2;
                                    } else {
                                        MultiNetworkNativeAdLoader.this.currentAdData.interactionType = 1;
                                    }
                                    // materialType is 2 when there is no multi-picture list and 3
                                    // when the list has entries. A non-null empty list leaves
                                    // HadsAdData's default.
                                    if (MultiNetworkNativeAdLoader.this.baiduCurrentAd.getMultiPicUrls() == null) {
                                       
                                        MultiNetworkNativeAdLoader.this.currentAdData.materialType = 2;
                                    } else {
                                        if (MultiNetworkNativeAdLoader.this.baiduCurrentAd.getMultiPicUrls().size() > 0) {
                                           
                                            MultiNetworkNativeAdLoader.this.currentAdData.materialType = 3;
                                        }
                                    }
                                    // A null image url makes isEmpty throw, and the catch below
                                    // reports that as 8305.
                                    if (!MultiNetworkNativeAdLoader.this.baiduCurrentAd.getImageUrl().isEmpty()) {
                                        MultiNetworkNativeAdLoader.this.currentAdData.imageUrl = MultiNetworkNativeAdLoader.this.baiduCurrentAd.getImageUrl();
                                    } else {
                                        MultiNetworkNativeAdLoader.this.currentAdData.imageUrl = "";
                                    }
                                    // The multi-picture list is preferred. Otherwise a non-empty
                                    // main image becomes a one-element list, and with neither,
                                    // imageUrls keeps HadsAdData's default.
                                    if (MultiNetworkNativeAdLoader.this.baiduCurrentAd.getMultiPicUrls() != null && MultiNetworkNativeAdLoader.this.baiduCurrentAd.getMultiPicUrls().size() > 0) {
                                        MultiNetworkNativeAdLoader.this.currentAdData.imageUrls = MultiNetworkNativeAdLoader.this.baiduCurrentAd.getMultiPicUrls();
                                    } else if (!MultiNetworkNativeAdLoader.this.baiduCurrentAd.getImageUrl().isEmpty()) {
                                        urls = new ArrayList<>();
                                        urls.add(MultiNetworkNativeAdLoader.this.baiduCurrentAd.getImageUrl());
                                        MultiNetworkNativeAdLoader.this.currentAdData.imageUrls = urls;
                                    }
                                    MultiNetworkNativeAdLoader.this.callback.onAdLoaded(MultiNetworkNativeAdLoader.this.currentAdData);
                                }
                                
                            } else {
                                // Mirrors the older-SDK mapping field for field, using the newer
                                // SDK's response type and its own isAppAd overload.
                                MultiNetworkNativeAdLoader.this.currentAdData = null;
                              
                                MultiNetworkNativeAdLoader.this.currentAdData = new HadsAdData();
                                MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd = (com.baidu.mobads.sdk.api.NativeResponse) msg.obj;
                                if (MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd != null) {
                                    MultiNetworkNativeAdLoader.this.currentAdData.adLoader = MultiNetworkNativeAdLoader.this;
                                    MultiNetworkNativeAdLoader.this.currentAdData.title = MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getTitle();
                                    MultiNetworkNativeAdLoader.this.currentAdData.description = MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getDesc();
                                    MultiNetworkNativeAdLoader.this.currentAdData.iconUrl = MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getIconUrl();
                                    if (MultiNetworkNativeAdLoader.isAppAd(MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd)) {
                                        MultiNetworkNativeAdLoader.this.currentAdData.interactionType = 2;
                                    } else {
                                        MultiNetworkNativeAdLoader.this.currentAdData.interactionType = 1;
                                    }
                                    if (MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getMultiPicUrls() == null) {
                                        
                                        MultiNetworkNativeAdLoader.this.currentAdData.materialType = 2;
                                    } else {
                                        if (MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getMultiPicUrls().size() > 0) {
                                            
                                            MultiNetworkNativeAdLoader.this.currentAdData.materialType = 3;
                                        }
                                    }
                                    if (!MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getImageUrl().isEmpty()) {
                                        MultiNetworkNativeAdLoader.this.currentAdData.imageUrl = MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getImageUrl();
                                    } else {
                                        MultiNetworkNativeAdLoader.this.currentAdData.imageUrl = "";
                                    }
                                    if (MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getMultiPicUrls() != null && MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getMultiPicUrls().size() > 0) {
                                        MultiNetworkNativeAdLoader.this.currentAdData.imageUrls = MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getMultiPicUrls();
                                    } else if (!MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getImageUrl().isEmpty()) {
                                        urls = new ArrayList<>();
                                        urls.add(MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd.getImageUrl());
                                        MultiNetworkNativeAdLoader.this.currentAdData.imageUrls = urls;
                                    }
                                    MultiNetworkNativeAdLoader.this.callback.onAdLoaded(MultiNetworkNativeAdLoader.this.currentAdData);
                                }
                            }
                           
                        } catch (Throwable e) {
                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error or error 8305 " + e.getMessage());
                            }
                        }
                       
                }
            }
        };
        // The handler is created before these assignments, but no message can reach it until
        // loadAd posts work, so the fields are set before they are read.
        this.hadsLoaded = false;
        this.context = context;
        this.adId = adId;
        this.callback = listener;
    }

    
    /**
     * Must follow a delivered load, because it reads primarySlot without a null check. Each
     * network block below runs in its own try and acts only when its ad field is set, so a failure
     * in one block is reported with its own code (3011, 3012, 3013 or 6003) and the remaining
     * blocks still run.
     */
    public final void bindAdView(QaNativeAdBaseView qaNativeAdBaseView, FrameLayout frameLayout, List<View> list, List<View> list2) {
        AdConfig adConfig;
        
        this.adView = qaNativeAdBaseView;
        this.mediaContainer = frameLayout;
        this.clickViews = list;
        this.extraViews = list2;
        // pick the slot whose ad is shown
        if (this.primarySlot.slotType == AdConfig.SlotType.NOFILL.value) {
            
            adConfig = this.primarySlot;
        } else {
            if (this.subAdState == 1) {
               
                adConfig = this.primarySlot;
            } else {
                if (this.firstAdState != 1) {
                    return;
                }
                adConfig = this.fallbackSlot;
            }
        }

        // adConfig is captured by the listeners below, so exposure and click urls are reported
        // from the slot that was actually shown.
        if (adConfig != null) {
            try {
                if (this.gdtAd != null && this.adView != null) {
                    // Width and height are 0 and gravity is 80, the value of Android's
                    // Gravity.BOTTOM.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0, 80);
                    // The parsed GDT SDK version picks the overload. At 1100 or above with
                    // non-empty extraViews, the five-argument form passes extraViews. Below 1100
                    // the four-argument form is always used and extraViews are not passed.
                    if (ScreenAndVersionUtil.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1100) {
                        if (this.extraViews == null || this.extraViews.size() <= 0) {
                            this.gdtAd.bindAdToView(this.context, this.adView, layoutParams, this.clickViews);
                        } else {
                            this.gdtAd.bindAdToView(this.context, this.adView, layoutParams, this.clickViews, this.extraViews);
                        }
                    } else {
                        this.gdtAd.bindAdToView(this.context, this.adView, layoutParams, this.clickViews);
                    }
                    // Exposure is forwarded as onClosed and a click as onLoaded, the same mapping
                    // the KS, hads and Baidu blocks use. Report urls are sent only when a
                    // statusListener is set.
                    this.gdtAd.setNativeAdEventListener(new NativeADEventListener() {
                        public final void onADExposed() {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onClosed();
                                MultiNetworkNativeAdLoader.reportUrls(adConfig.exposureReportUrls);
                            }
                            
                        }

                        public final void onADClicked() {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onLoaded();
                                MultiNetworkNativeAdLoader.reportUrls(adConfig.clickReportUrls);
                            }
                            
                        }

                        public final void onADError(AdError adError) {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onError(adError.getErrorCode() + ": " + adError.getErrorMsg());
                            }
                            
                        }

                        public final void onADStatusChanged() {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onResult(MultiNetworkNativeAdLoader.this.gdtAd.isAppAd(), MultiNetworkNativeAdLoader.this.gdtAd.getAppStatus(), MultiNetworkNativeAdLoader.this.gdtAd.getProgress());
                            }
                            
                        }
                    });
                    // Pushes the current app status and progress once at bind time, so the
                    // caller's state is set before any status-change event arrives.
                    if (this.statusListener != null) {
                        this.statusListener.onResult(this.gdtAd.isAppAd(), this.gdtAd.getAppStatus(), this.gdtAd.getProgress());
                    }
                    // video ad
                    if (this.gdtAd.getAdPatternType() == 2) {
                        if (this.mediaContainer == null) {
                            if (this.statusListener != null) {
                                this.statusListener.onError("MediaView is null or  invisible");
                            }
                            
                        } else {
                           
                            // The view gets layout parameters -1 and -2, which are MATCH_PARENT
                            // width and WRAP_CONTENT height. Because each bind adds a new view,
                            // binding twice leaves two MediaViews in the container.
                            this.mediaView = new MediaView(this.context) ;
                            this.mediaView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                            this.mediaContainer.addView(this.mediaView);
                            VideoOption.Builder builder = new VideoOption.Builder();
                            
                            builder.setAutoPlayPolicy(1) ;
                            // Auto-play is muted exactly when soundEnabled is false, while the
                            // detail page always plays with sound.
                            builder.setAutoPlayMuted(!MultiNetworkNativeAdLoader.soundEnabled);
                            
                            builder.setDetailPageMuted(false);
                            
                            builder.setNeedCoverImage(true);
                            
                            builder.setNeedProgressBar(true);
                            
                            builder.setEnableDetailPage(true);
                            
                            builder.setEnableUserControl(false);
                            VideoOption option = builder.build();
                            // Each GDT video event is forwarded one to one to videoListener.
                            // onVideoCompleted becomes onVideoComplete and onVideoClicked becomes
                            // onVideoClick, and the error text combines message and code.
                            this.gdtAd.bindMediaView(this.mediaView, option, new NativeADMediaListener() {
                                public final void onVideoInit() {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoInit();
                                    }
                                    
                                }

                                public final void onVideoLoading() {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoLoading();
                                    }
                                    
                                }

                                public final void onVideoReady() {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoReady();
                                    }
                                    
                                }

                                public final void onVideoLoaded(int i) {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoLoaded(i);
                                    }
                                    
                                }

                                public final void onVideoStart() {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoStart();
                                    }
                                    
                                }

                                public final void onVideoPause() {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoPause();
                                    }
                                    
                                }

                                public final void onVideoResume() {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoResume();
                                    }
                                    
                                }

                                public final void onVideoCompleted() {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoComplete();
                                    }
                                    
                                }

                                public final void onVideoError(AdError adError) {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoError("ErrorMsg:" + adError.getErrorMsg() + "  ErrorCode:" + adError.getErrorCode());
                                    }
                                    
                                }

                                public final void onVideoStop() {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoStop();
                                    }
                                    
                                }

                                public final void onVideoClicked() {
                                    if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                        MultiNetworkNativeAdLoader.this.videoListener.onVideoClick();
                                    }
                                    
                                }
                            });
                            // Playback is started only after bindMediaView has attached the media
                            // listener, so onVideoStart and later events reach videoListener.
                            this.gdtAd.startVideo();
                        }
                    }
                }
                
            } catch (Throwable e) {
                // The error report uses the slot chosen above, so its dspType tells which network
                // failed to bind.
                reportError(adConfig, "3011 catch", e.getMessage());
                if (this.statusListener != null) {
                    this.statusListener.onError("Request error 3011" + e.getMessage());
                }
                
                e.printStackTrace();
            }

            try {
                if (this.ksAd != null && this.adView != null) {
                    // The root adView is registered first, followed by all click views and then
                    // all extra views. KS therefore treats all of them as interaction targets.
                    ArrayList<View> interactionViews = new ArrayList<>();
                    interactionViews.add(this.adView);
                    if (this.clickViews != null && this.clickViews.size() > 0) {
                        interactionViews.addAll(this.clickViews);
                    }
                    if (this.extraViews != null && this.extraViews.size() > 0) {
                        interactionViews.addAll(this.extraViews);
                    }
                    this.ksAd.registerViewForInteraction(this.adView, interactionViews, new KsNativeAd.AdInteractionListener() {
                        public final void onAdShow(KsNativeAd ksNativeAd) {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onClosed();
                                MultiNetworkNativeAdLoader.reportUrls(adConfig.exposureReportUrls);
                            }

                        }

                        public final void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onLoaded();
                                MultiNetworkNativeAdLoader.reportUrls(adConfig.clickReportUrls);
                            }

                        }

                        public final boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }
                    });
                    // Only start, completion and error are forwarded to videoListener. The KS
                    // listener interface offers no init, pause or stop events here.
                    this.ksAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                        public final void onVideoPlayStart() {
                            if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                MultiNetworkNativeAdLoader.this.videoListener.onVideoStart();
                            }
                            
                        }

                        public final void onVideoPlayComplete() {
                            if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                MultiNetworkNativeAdLoader.this.videoListener.onVideoComplete();
                            }
                            
                        }

                        public final void onVideoPlayError(int i, int i2) {
                            if (MultiNetworkNativeAdLoader.this.videoListener != null) {
                                MultiNetworkNativeAdLoader.this.videoListener.onVideoError("ErrorMsg:" + i + " ErrorCode:" + i2);
                            }
                            
                        }
                    });
                    // Video sound follows soundEnabled, and dataFlowAutoStart is always true.
                    KsAdVideoPlayConfig videoConfig = new KsAdVideoPlayConfig.Builder().videoSoundEnable(MultiNetworkNativeAdLoader.soundEnabled).dataFlowAutoStart(true).build();
                    View videoView = this.ksAd.getVideoView(this.context, videoConfig);
                    // The container is cleared only when a parentless video view is available. A
                    // null view, or one that already has a parent from an earlier bind, is skipped
                    // and the container's content stays as it was.
                    if (videoView != null && videoView.getParent() == null && this.mediaContainer != null) {
                        this.mediaContainer.removeAllViews();
                        this.mediaContainer.addView(videoView);
                    }
                    // KS interaction type 1 gets a download listener whose events go to a
                    // KsDownloadHandler built with this loader. Type 2 reports a non-app state
                    // once, and any other type reports nothing.
                    int interactionType = this.ksAd.getInteractionType();
                    if (interactionType == 1) {
                        // download ad: listener is created through a proxy of the SDK interface
                        Class<?> listenerClass = Class.forName("com.kwad.sdk.api.KsAppDownloadListener");
                        KsAppDownloadListener ksAppDownloadListener = (KsAppDownloadListener) Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, new KsDownloadHandler(MultiNetworkNativeAdLoader.this));
                        this.ksAd.setDownloadListener(ksAppDownloadListener);
                    } else {
                        if (interactionType == 2 && this.statusListener != null) {
                            this.statusListener.onResult(false, 0, 0);
                        }
                        
                    }
                    
                }
            }
            
            catch (Throwable e) {
                reportError(adConfig, "3012 catch", e.getMessage());
                if (this.statusListener != null) {
                    this.statusListener.onError("Request error 3012" + e.getMessage());
                }
            }
            try {
                // Runs only after a hads ad was delivered, which sets hadsLoaded. No report urls
                // are sent from this block, unlike the GDT, KS and Baidu blocks.
                if (this.hadsLoaded && this.adView != null && this.hadsLoader != null) {
                    
                    if (this.statusListener != null) {
                        this.statusListener.onResult(false, 0, 0);
                    }
                    this.hadsLoader.bindView(this.adView, this.clickViews, this.extraViews, new HadsProgressCallback() {
                        public final void onClick() {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onLoaded();
                            }
                            
                        }

                        public final void onExposure() {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onClosed();
                            }
                            
                        }
                    });
                    
                }
            }
            catch (Throwable e) {
                reportError(adConfig, "3013 catch", e.getMessage());
                if (this.statusListener != null) {
                    this.statusListener.onError("Request error 3013");
                }
                
            }
            try {
                // hasBaiduSdk picks the older baiduCurrentAd or the newer baiduSdkCurrentAd. Only
                // the one that message 4386 filled for the present SDK is bound.
                if (!hasBaiduSdk()) {
                    if (this.adView != null && this.baiduCurrentAd != null) {
                       
                        // A click listener built from this loader is placed on adView before the
                        // ad is registered. updateButtonStatus then pushes the current download
                        // state once before any status change arrives.
                        this.adView.setOnClickListener(new BaiduFeedClickListener(this));
                        updateButtonStatus(this.baiduCurrentAd);
                        this.baiduCurrentAd.registerViewForInteraction(this.adView, new NativeResponse.AdInteractionListener() {
                            public final void onADExposureFailed(int i) {
                            }

                            public final void onADStatusChanged() {
                                // Each status change re-reads the download status, so progress
                                // updates reach statusListener through the same mapping used at
                                // bind time.
                                MultiNetworkNativeAdLoader.this.updateButtonStatus(MultiNetworkNativeAdLoader.this.baiduCurrentAd);
                            }

                            public final void onAdClick() {
                                if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                    MultiNetworkNativeAdLoader.this.statusListener.onLoaded();
                                    MultiNetworkNativeAdLoader.reportUrls(adConfig.clickReportUrls);
                                }

                            }

                            public final void onAdUnionClick() {
                            }

                            public final void onADExposed() {
                                if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                    MultiNetworkNativeAdLoader.this.statusListener.onClosed();
                                    // The exposure report is posted to mainHandler and runs on a
                                    // later main-looper pass, while the click report above runs
                                    // inline.
                                    MultiNetworkNativeAdLoader.this.mainHandler.post(new Runnable() {
                                        public final void run() {
                                            MultiNetworkNativeAdLoader.reportUrls(adConfig.exposureReportUrls);
                                        }
                                    });
                                }

                            }
                        });
                    }
                    
                } else if (this.adView != null && this.baiduSdkCurrentAd != null) {
                   
                    // Same sequence as the older-SDK block: click listener, initial status push,
                    // then registration with identical event forwarding.
                    this.adView.setOnClickListener(new BaiduSdkClickListener(this));
                    updateButtonStatus(this.baiduSdkCurrentAd);
                    this.baiduSdkCurrentAd.registerViewForInteraction(this.adView, new com.baidu.mobads.sdk.api.NativeResponse.AdInteractionListener() {
                        public final void onADExposureFailed(int i) {
                        }

                        public final void onADStatusChanged() {
                            MultiNetworkNativeAdLoader.this.updateButtonStatus(MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd);
                        }

                        public final void onAdClick() {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onLoaded();
                                MultiNetworkNativeAdLoader.reportUrls(adConfig.clickReportUrls);
                            }

                        }

                        public final void onAdUnionClick() {
                        }

                        public final void onADExposed() {
                            if (MultiNetworkNativeAdLoader.this.statusListener != null) {
                                MultiNetworkNativeAdLoader.this.statusListener.onClosed();
                                MultiNetworkNativeAdLoader.this.mainHandler.post(new Runnable() {
                                    public final void run() {
                                        MultiNetworkNativeAdLoader.reportUrls(adConfig.exposureReportUrls);
                                    }
                                });
                            }

                        }
                    });
                    
                }
                
            } catch (Throwable e) {
                reportError(adConfig, "6003 catch", e.getMessage());
                if (this.statusListener != null) {
                    this.statusListener.onError("Request error 6003 " + e.getMessage());
                    
                }
                
            }
        }

    }

   
    /**
     * Validates the request synchronously and starts loading only the primary slot. Each early
     * failure reaches onAdFailed on the calling thread with its own code: 8001 for no config, 8004
     * for no slot, and 8003 for an empty dspType.
     */
    public final void loadAd() {
        try {
            if (TextUtils.isEmpty(this.adId)) {
                if (this.callback != null) {
                    this.callback.onAdFailed("adId is empty!");
                }
                
            } else {
                // The configuration is read again on every call, and the result replaces any map
                // read before.
                this.adSlotMap = AdConfigReader.read(this.context) ;
                if (this.adSlotMap == null || this.adSlotMap.size() <= 0) {

                    if (this.callback != null) {
                        this.callback.onAdFailed("Request error 8001");
                    }
                } else {
                    try {
                        
                        // Example: adId "123" looks up "123_native". A missing key makes get
                        // return null, and reading config then throws, which the outer catch
                        // reports as 8000.
                        this.primarySlot = this.adSlotMap.get(this.adId + "_native").config;
                        try {
                            if (this.primarySlot == null) {
                              
                                if (this.callback != null) {
                                    this.callback.onAdFailed("Request error 8004");
                                }
                            } else {
                                // A null dspType throws here, and the catch further down reports
                                // it as 8005 with the exception message.
                                if (this.primarySlot.dspType.isEmpty()) {
                                   
                                    if (this.callback != null) {
                                        this.callback.onAdFailed("Request error 8003");
                                    }
                                } else {
                                    try {
                                        try {
                                            if (this.primarySlot == null) {
                                                if (this.callback != null) {
                                                    this.callback.onAdFailed("Request error 8006");
                                                }
                                            } else {
                                                // Posting means loadAd returns before any network
                                                // work. The request and all success callbacks happen
                                                // later on the main thread.
                                                this.mainHandler.post(new AdLoadTask(this.primarySlot));
                                            }
                                        } catch (Throwable e) {
                                            if (this.callback != null) {
                                                this.callback.onAdFailed("Request error 8007");
                                            }
                                        }
                                    } catch (Throwable e) {
                                        if (this.callback != null) {
                                            this.callback.onAdFailed("AD Exception");
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                           
                            if (this.callback != null) {
                                this.callback.onAdFailed("Request error 8005" + e.getMessage());
                            }
                            
                        }
                    } catch (Throwable e) {
                        if (this.callback != null) {
                            this.callback.onAdFailed("Request error 8000");
                        }
                    }
                }
            }
            
        } catch (Throwable e) {
            if (this.callback != null) {
                this.callback.onAdFailed("Request error 8002" + e.getMessage());
            }
            
        }
    }
    /**
     * Loads the class again on every call. Class.forName either returns a class or throws, so the
     * result is true exactly when the newer Baidu SDK classes are present.
     */
    private static boolean hasBaiduSdk() {
        boolean found = false;
        try {
            // the newer Baidu SDK is present when this class can be loaded
            if (Class.forName("com.baidu.mobads.sdk.api.BDAdConfig") != null) {
                found = true;
            }
            
        } catch (Throwable e) {
        }
        return found;
    }
    /**
     * One task per slot, run for the primary and again for a parallel fallback. The slot's
     * slotType decides whether the result is delivered directly (NOFILL) or recorded for message
     * 294 (SUBAD or FIRSTAD).
     */
    private final class AdLoadTask implements Runnable {
         private AdConfig adConfig;

        public AdLoadTask(AdConfig adConfig) {
            
            this.adConfig = adConfig;
        }

       
        /**
         * Dispatches on dspType to GDT, KS, hads or oppo, or Baidu. Every network branch first
         * posts the fallback task when the slot loads in parallel.
         */
        public final void run() {
            if (this.adConfig != null) {
               
                if (this.adConfig.dspType.equals("qa_gdt")) {
                    try {
                        // The fallback task is posted before this slot's own request, so both
                        // requests are in flight together. findFallbackSlot also sets
                        // fallbackSlot, which message 294 later needs.
                        if (this.adConfig.isParallelLoad() && MultiNetworkNativeAdLoader.this.findFallbackSlot() != null) {
                           
                            MultiNetworkNativeAdLoader.this.mainHandler.post(MultiNetworkNativeAdLoader.this.new AdLoadTask(MultiNetworkNativeAdLoader.this.fallbackSlot));
                        }
                        // The same parsed-version threshold of 1080 also picks the NativeUnifiedAD
                        // constructor below. Below it, no initWith call is made and appId is
                        // passed to the constructor instead.
                        if (ScreenAndVersionUtil.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                            GDTADManager.getInstance().initWith(MultiNetworkNativeAdLoader.this.context, this.adConfig.appId);
                        }
                        
                    } catch (Throwable e) {
                        // An init failure is only reported. The request below is still attempted
                        // in its own try.
                        MultiNetworkNativeAdLoader.this.reportError(this.adConfig, "8101 catch", e.toString());
                    }
                    try {
                        NativeADUnifiedListener listener = new NativeADUnifiedListener() {
                            // The error is reported with the GDT code joined to the text "catch ".
                            // A NOFILL slot then fails the request, and a pair slot is marked
                            // failed so message 294 can try the other slot.
                            public final void onNoAD(AdError adError) {
                                MultiNetworkNativeAdLoader.this.reportError(AdLoadTask.this.adConfig, adError.getErrorCode() + "catch ", adError.getErrorMsg());
                                if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("gdt_error: " + adError.getErrorMsg() + " " + adError.getErrorCode());
                                    }

                                } else {
                                    MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                }

                            }

                            public final void onADLoaded(List<NativeUnifiedADData> list) {
                                // Load urls are reported as soon as GDT answers, before the list
                                // is checked, so an empty answer also counts here.
                                MultiNetworkNativeAdLoader.reportUrls(AdLoadTask.this.adConfig.loadReportUrls);
                                if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                    if (list != null && list.size() > 0) {
                                        MultiNetworkNativeAdLoader.this.gdtAd = list.get(0);
                                        try {
                                            // A downloadConfirm value of 1 attaches
                                            // DownloadConfirmHelper's listener to the chosen ad.
                                            // Any throw while attaching it is ignored so that
                                            // delivery still proceeds.
                                            if (AdLoadTask.this.adConfig.downloadConfirm == 1) {
                                                MultiNetworkNativeAdLoader.this.gdtAd.setDownloadConfirmListener(DownloadConfirmHelper.downloadConfirmListener);
                                            }

                                        } catch (Throwable e) {
                                           
                                        }
                                        Message message = Message.obtain();
                                        message.what = 279;
                                        message.obj = MultiNetworkNativeAdLoader.this.gdtAd;
                                        MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                    } else {
                                        if (MultiNetworkNativeAdLoader.this.callback != null) {
                                            MultiNetworkNativeAdLoader.this.callback.onAdFailed("gdt_error: ad info is empty");
                                        }

                                    }

                                } else {
                                    // SUBAD results go to subAdList, and every other pair slot
                                    // type goes to firstAdList.
                                    if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value) {
                                        MultiNetworkNativeAdLoader.this.subAdList = list;
                                    } else {
                                        MultiNetworkNativeAdLoader.this.firstAdList = list;
                                    }
                                    // With a null or empty list, get(0) throws inside this try and
                                    // is ignored, so the failure below is still recorded.
                                    try {
                                        if (AdLoadTask.this.adConfig.downloadConfirm == 1) {
                                            if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value) {
                                                MultiNetworkNativeAdLoader.this.subAdList.get(0).setDownloadConfirmListener(DownloadConfirmHelper.downloadConfirmListener);
                                            } else {
                                                if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.FIRSTAD.value) {
                                                    MultiNetworkNativeAdLoader.this.firstAdList.get(0).setDownloadConfirmListener(DownloadConfirmHelper.downloadConfirmListener);
                                                }

                                            }

                                        }
                                    } catch (Throwable e) {
                                        
                                    }
                                    // A null or empty list counts as a failure of this slot, so
                                    // the pair can move on to the other slot.
                                    if (list == null || list.size() <= 0) {
                                        MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                        return;
                                    }
                                    // Only SUBAD and FIRSTAD change a state field. Message 294 is
                                    // still sent for either, so the pair is re-evaluated after
                                    // every load.
                                    if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value) {
                                        MultiNetworkNativeAdLoader.this.subAdState = 1;
                                    } else {
                                        if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.FIRSTAD.value) {
                                            MultiNetworkNativeAdLoader.this.firstAdState = 1;
                                        }

                                    }
                                    MultiNetworkNativeAdLoader.this.mainHandler.sendEmptyMessage(294);
                                   
                                }

                            }
                        };
                        if (ScreenAndVersionUtil.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                            // Both constructors receive posId and the same listener. They differ
                            // only in whether appId is passed here, which depends on whether
                            // initWith ran above.
                            MultiNetworkNativeAdLoader.this.gdtLoader = new NativeUnifiedAD(MultiNetworkNativeAdLoader.this.context, this.adConfig.posId, listener);
                        } else {
                            MultiNetworkNativeAdLoader.this.gdtLoader = new NativeUnifiedAD(MultiNetworkNativeAdLoader.this.context, this.adConfig.appId, this.adConfig.posId, listener);
                        }
                        MultiNetworkNativeAdLoader.this.gdtLoader.setVideoPlayPolicy(1);
                        MultiNetworkNativeAdLoader.this.gdtLoader.setVideoADContainerRender(1);
                        // loadData is given 1, and only the first entry of the returned list is
                        // ever used.
                        MultiNetworkNativeAdLoader.this.gdtLoader.loadData(1);
                        MultiNetworkNativeAdLoader.this.gdtLoader.setMaxVideoDuration(30);
                       
                        // Request urls are reported only after loadData returned without throwing.
                        // A failure to create or start the loader skips them and takes the 8102
                        // path.
                        MultiNetworkNativeAdLoader.reportUrls(this.adConfig.requestReportUrls);
                    } catch (Throwable e) {
                        MultiNetworkNativeAdLoader.this.reportError(this.adConfig, "8102 catch", e.toString());
                       
                        if (this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                           
                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8102");
                            }

                        } else {
                            MultiNetworkNativeAdLoader.this.markSlotFailed(this.adConfig);
                        }

                    }

                } else {
                    if (this.adConfig.dspType.equals("qa_ks")) {
                        boolean init;
                        try {
                            if (this.adConfig.isParallelLoad() && MultiNetworkNativeAdLoader.this.findFallbackSlot() != null) {
                                MultiNetworkNativeAdLoader.this.mainHandler.post(MultiNetworkNativeAdLoader.this.new AdLoadTask(MultiNetworkNativeAdLoader.this.fallbackSlot));
                            }
                            // init's boolean result decides whether a request is made. Any throw,
                            // including one from findFallbackSlot, sets it to false and leads to
                            // the 8201 handling below.
                            init = KsAdSDK.init(MultiNetworkNativeAdLoader.this.context, new SdkConfig.Builder().appId(this.adConfig.appId).showNotification(true).build());
                            
                        } catch (Throwable e) {
                            MultiNetworkNativeAdLoader.this.reportError(this.adConfig, "8200 catch", "init ks failure" + e.toString());
                            init = false;
                            
                        }
                        if (init) {
                            try {
                                // posId must parse as a long. For example, "abc" throws
                                // NumberFormatException, which the catch reports as 8202 or a slot
                                // failure.
                                KsScene scene = new KsScene.Builder(Long.parseLong(this.adConfig.posId)).build();
                                scene.setAdNum(1);
                                // A single ad is requested. An empty result is handled like an
                                // error for pair slots, while a NOFILL slot reports 8204.
                                KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                                     public final void onError(int i, String str) {
                                        if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("ks_error: " + i + "  " + str);
                                            }
                                            
                                        } else {
                                            MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                        }
                                        
                                    }

                                    public final void onNativeAdLoad(List<KsNativeAd> list) {
                                        if (list == null || list.isEmpty()) {
                                            if (!(AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value)) {
                                                MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                                
                                            } else {
                                                if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                    MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8204");
                                                }
                                            }
                                            
                                        } else {
                                            // Load urls are reported only for a non-empty list,
                                            // unlike the GDT branch, which reports before
                                            // checking.
                                            MultiNetworkNativeAdLoader.reportUrls(AdLoadTask.this.adConfig.loadReportUrls);
                                            if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                               
                                                Message message = Message.obtain();
                                                message.what = 281;
                                                MultiNetworkNativeAdLoader.this.ksAd = list.get(0);
                                                message.obj = MultiNetworkNativeAdLoader.this.ksAd;
                                                MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                            } else {
                                                // The first KS ad is stored for message 294 and is
                                                // mapped only if this slot wins.
                                                MultiNetworkNativeAdLoader.this.pendingKsAd = list.get(0);
                                                
                                                if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value) {
                                                    MultiNetworkNativeAdLoader.this.subAdState = 1;
                                                    
                                                } else {
                                                    if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.FIRSTAD.value) {
                                                        MultiNetworkNativeAdLoader.this.firstAdState = 1;
                                                        
                                                    }
                                                }
                                                MultiNetworkNativeAdLoader.this.mainHandler.sendEmptyMessage(294);
                                              
                                            }
                                        }
                                        
                                    }
                                });
                                // Request urls are sent right after loadNativeAd returns, before
                                // any answer arrives.
                                MultiNetworkNativeAdLoader.reportUrls(this.adConfig.requestReportUrls);

                            } catch (Throwable e) {
                                MultiNetworkNativeAdLoader.this.reportError(this.adConfig, "8202 catch", e.toString());
                                
                                if (this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8202");
                                    }
                                    
                                } else {
                                    MultiNetworkNativeAdLoader.this.markSlotFailed(this.adConfig);
                                }
                                
                            }
                        } else {
                            // init returned false or threw. A NOFILL slot fails the request, and a
                            // pair slot is marked failed.
                            if (this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                if (MultiNetworkNativeAdLoader.this.callback != null) {
                                    MultiNetworkNativeAdLoader.this.callback.onAdFailed("8201 && init ks failure");
                                }
                                
                            } else {
                                MultiNetworkNativeAdLoader.this.markSlotFailed(this.adConfig);
                            }
                            
                        }

                    } else {
                        // The hads and oppo types share the loader setup and callbacks. Only the
                        // request step below differs between them.
                        if (this.adConfig.dspType.equals("qa_hads") || this.adConfig.dspType.equals("qa_oppo")) {
                            try {
                                if (this.adConfig.isParallelLoad() && MultiNetworkNativeAdLoader.this.findFallbackSlot() != null) {
                                    MultiNetworkNativeAdLoader.this.mainHandler.post(MultiNetworkNativeAdLoader.this.new AdLoadTask(MultiNetworkNativeAdLoader.this.fallbackSlot));
                                }
                                // A new HadsAdLoader replaces any earlier one on every hads run.
                                // Once a pair slot loads, bindAdView and destroyAd act on the
                                // loader whose ad is held in hadsAdData.
                                final HadsAdLoader slotLoader = new HadsAdLoader(MultiNetworkNativeAdLoader.this.context);
                                MultiNetworkNativeAdLoader.this.hadsLoader = slotLoader;
                                MultiNetworkNativeAdLoader.this.hadsLoader.adConfig = this.adConfig;
                                // NOFILL results go straight to the callback without a ready
                                // message, because hads already produces a HadsAdData. hadsLoaded
                                // is set first so a bind from inside the callback works.
                                MultiNetworkNativeAdLoader.this.hadsLoader.listener = new HadsLoadCallbackApi() {
                                    public final void onAdLoaded(HadsAdData nativeAdData) {
                                        if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                if (nativeAdData != null) {
                                                    
                                                    MultiNetworkNativeAdLoader.this.hadsLoaded = true;
                                                    
                                                    nativeAdData.adLoader = MultiNetworkNativeAdLoader.this;
                                                   
                                                    MultiNetworkNativeAdLoader.this.callback.onAdLoaded(nativeAdData);
                                                } else {
                                                    MultiNetworkNativeAdLoader.this.callback.onAdFailed("native_error: nativeAdData is empty");
                                                    
                                                }
                                               
                                            }
                                            
                                        } else {
                                            // Stored even when null. The 294 handler turns a null
                                            // here into "nativeAdData is empty" for this slot, so
                                            // the slot still counts as loaded. A fallback result does
                                            // not replace a loaded primary's, and the loader is kept
                                            // together with its ad.
                                            if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value || MultiNetworkNativeAdLoader.this.subAdState != 1) {
                                                MultiNetworkNativeAdLoader.this.hadsAdData = nativeAdData;
                                                MultiNetworkNativeAdLoader.this.hadsLoader = slotLoader;
                                            }
                                            if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value) {
                                               
                                                MultiNetworkNativeAdLoader.this.subAdState = 1;
                                               
                                            } else {
                                                if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.FIRSTAD.value) {
                                                    MultiNetworkNativeAdLoader.this.firstAdState = 1;
                                                    
                                                }
                                            }
                                            
                                            MultiNetworkNativeAdLoader.this.mainHandler.sendEmptyMessage(294);
                                            
                                        }
                                        
                                    }

                                    // A NOFILL slot fails with the hads error text, and a pair
                                    // slot is marked failed so message 294 can fall back.
                                    public final void onError(String error) {
                                        if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("native_error: " + error);
                                                
                                            }
                                            
                                        } else {
                                            MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                        }
                                       
                                    }
                                };
                                // The following checks report through loader.listener, the
                                // callbacks set just above. A NOFILL slot therefore sees
                                // "native_error:" with the message, while a pair slot is marked
                                // failed.
                                HadsAdLoader loader = MultiNetworkNativeAdLoader.this.hadsLoader;
                                if (loader.adConfig == null) {
                                    if (loader.listener != null) {
                                        loader.listener.onError("adInfo is empty!");
                                    }
                                    return;
                                }
                                try {
                                    AdConfig config = loader.adConfig;
                                    if (config == null) {
                                        if (loader.listener != null) {
                                            loader.listener.onError("Request error 5002");
                                        }
                                        return;
                                    }
                                    // qa_hads posts its own encoded request and returns. qa_oppo
                                    // continues below and hands the slot to the loader's LoadTask.
                                    if (config.dspType.equals("qa_hads")) {
                                        try {
                                            JSONObject json = new JSONObject();
                                            // The JSON key names come from HadsExtraKeys constants
                                            // turned into strings. The values are the slot's posId
                                            // and HadsConfig.version.
                                            json.put(new String(HadsExtraKeys.posIdKey), config.posId);
                                            json.put(new String(HadsExtraKeys.versionKey), HadsConfig.version);
                                            // The JSON text is passed through DataEncoder and sent
                                            // as a UTF-8 string entity body.
                                            String data = DataEncoder.encode(json.toString());
                                            StringEntity stringEntity = new StringEntity(data, "utf-8");
                                           
                                            // The loader is passed with the response listener, so
                                            // the answer is routed to this slot's loader and its
                                            // callbacks.
                                            HttpClient.post(config.requestUrl, stringEntity, new HadsResponseListener(), loader);
                                            // The request urls are reported through HadsAdLoader's
                                            // own reportUrls, not this class's.
                                            HadsAdLoader.reportUrls(config.requestReportUrls);
                                           
                                            // request timeout check after 3 seconds
                                            loader.handler.sendEmptyMessageDelayed(153, 3000L);
                                            
                                        } catch (Exception e) {
                                            // A failure building or sending the request reaches
                                            // the slot's onError, so a pair slot is still marked
                                            // failed.
                                            if (loader.listener != null) {
                                                loader.listener.onError("obtain ad error");
                                                
                                            }
                                           
                                        }
                                        return;
                                    }
                                    try {
                                        Context loaderContext = loader.context;
                                        try {
                                            if (config == null) {
                                                if (loader.listener != null) {
                                                    loader.listener.onError("Request error 5003");
                                                }
                                            } else {
                                                // The LoadTask runs later on the loader's handler,
                                                // with the loader's context and this slot's config.
                                                loader.handler.post(loader.new LoadTask(loaderContext, config));
                                            }
                                        } catch (Exception e) {
                                            if (loader.listener != null) {
                                                loader.listener.onError("Request error 5004");
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (loader.listener != null) {
                                            loader.listener.onError("AD Exception");
                                        }
                                    }
                                } catch (Exception e) {
                                    if (loader.listener != null) {
                                        loader.listener.onError("Request error 5000");
                                    }
                                }
                            } catch (Throwable e) {
                                // A throw in the shared setup, such as from findFallbackSlot,
                                // fails a NOFILL request with the exception text or marks a pair
                                // slot failed.
                                if (this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8300 \uff1a" + e.toString());
                                    }
                                } else {
                                    MultiNetworkNativeAdLoader.this.markSlotFailed(this.adConfig);
                                }
                                
                            }
                        } else {
                            if (this.adConfig.dspType.equals("qa_bd")) {
                                // Without the newer SDK classes, the older feeds API is used. Its
                                // answers fill baiduCurrentAd, baiduFeedAd or baiduFeedFirstAd.
                                if (!hasBaiduSdk()) {
                                    try {
                                        if (this.adConfig.isParallelLoad() && MultiNetworkNativeAdLoader.this.findFallbackSlot() != null) {
                                            MultiNetworkNativeAdLoader.this.mainHandler.post(MultiNetworkNativeAdLoader.this.new AdLoadTask(MultiNetworkNativeAdLoader.this.fallbackSlot));
                                        }
                                        
                                        // The app id is registered before the manager is created
                                        // for the slot's posId.
                                        AdView.setAppSid(MultiNetworkNativeAdLoader.this.context, this.adConfig.appId);
                                        
                                        MultiNetworkNativeAdLoader.this.baiduManager = new BaiduNativeManager(MultiNetworkNativeAdLoader.this.context, this.adConfig.posId);
                                        
                                    } catch (Throwable e) {
                                        // Setup errors are only reported. If the manager could not
                                        // be created, the request below throws and takes the 8304
                                        // path.
                                        MultiNetworkNativeAdLoader.this.reportError(this.adConfig, "8300 catch", e.toString());
                                       
                                    }
                                    try {
                                        com.baidu.mobad.feeds.RequestParameters parameters = new com.baidu.mobad.feeds.RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
                                       
                                        MultiNetworkNativeAdLoader.this.baiduManager.loadFeedAd(parameters, new BaiduNativeManager.FeedAdListener() {
                                             // A non-empty list reports load urls, then either
                                             // sends 4386 for NOFILL or stores the first ad per
                                             // slot type and sends 294. An empty list fails in the
                                             // same way as an SDK error.
                                             public final void onNativeLoad(List<NativeResponse> list) {
                                                
                                                if (list == null || list.isEmpty()) {
                                                    if (!(AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value)) {
                                                        MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                                        
                                                    } else {
                                                        if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                            MultiNetworkNativeAdLoader.this.callback.onAdFailed("baidu: adlist is empty 8301");
                                                            
                                                        }
                                                    }
                                                   
                                                } else {
                                                    MultiNetworkNativeAdLoader.reportUrls(AdLoadTask.this.adConfig.loadReportUrls);
                                                    if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                                       
                                                        Message message = Message.obtain();
                                                        message.what = 4386;
                                                        MultiNetworkNativeAdLoader.this.baiduCurrentAd = list.get(0);
                                                        message.obj = MultiNetworkNativeAdLoader.this.baiduCurrentAd;
                                                        
                                                        MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                                        
                                                    } else {
                                                        if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value) {
                                                            MultiNetworkNativeAdLoader.this.baiduFeedAd = list.get(0);
                                                        } else {
                                                            MultiNetworkNativeAdLoader.this.baiduFeedFirstAd = list.get(0);
                                                        }
                                                        
                                                        if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value) {
                                                            MultiNetworkNativeAdLoader.this.subAdState = 1;
                                                           
                                                        } else {
                                                            if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.FIRSTAD.value) {
                                                                MultiNetworkNativeAdLoader.this.firstAdState = 1;
                                                               
                                                            }
                                                        }
                                                     
                                                        MultiNetworkNativeAdLoader.this.mainHandler.sendEmptyMessage(294);
                                                    }
                                                    
                                                }
                                                
                                            }

                                            public final void onNativeFail(NativeErrorCode nativeErrorCode) {
                                                // The error code's enum name is used as the message
                                                // in both the report and the NOFILL failure text.
                                                MultiNetworkNativeAdLoader.this.reportError(AdLoadTask.this.adConfig, "8303 catch", nativeErrorCode.name());
                                                if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8303 onNativeFail; message:" + nativeErrorCode.name());
                                                        
                                                    }
                                                    
                                                } else {
                                                    MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                                }
                                                
                                            }

                                            // Video download and landing-page events are not
                                            // forwarded anywhere.
                                            public final void onVideoDownloadSuccess() {
                                            }

                                            public final void onVideoDownloadFailed() {
                                            }

                                            public final void onLpClosed() {
                                            }
                                        });
                                        // Request urls are sent right after loadFeedAd returns,
                                        // before any answer arrives.
                                        MultiNetworkNativeAdLoader.reportUrls(this.adConfig.requestReportUrls);
                                        
                                    } catch (Throwable e) {
                                        
                                        MultiNetworkNativeAdLoader.this.reportError(this.adConfig, "8304 catch", e.toString());
                                        if (this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8304");
                                                
                                            }
                                            
                                        } else {
                                            MultiNetworkNativeAdLoader.this.markSlotFailed(this.adConfig);
                                            
                                        }
                                        
                                    }

                                } else {

                                    try {
                                        if (this.adConfig.isParallelLoad() && MultiNetworkNativeAdLoader.this.findFallbackSlot() != null) {
                                           
                                            MultiNetworkNativeAdLoader.this.mainHandler.post(MultiNetworkNativeAdLoader.this.new AdLoadTask(MultiNetworkNativeAdLoader.this.fallbackSlot));
                                        }
                                        
                                        // Newer SDK: the SDK is initialised with the slot's app id
                                        // before a manager is created for its posId.
                                        new BDAdConfig.Builder().setAppsid(this.adConfig.appId).build(MultiNetworkNativeAdLoader.this.context).init();
                                        // Enables the SDK's device id, location, storage and
                                        // app-list permission settings before the manager is
                                        // built.
                                        MobadsPermissionSettings.setPermissionReadDeviceID(true);
                                        MobadsPermissionSettings.setPermissionLocation(true);
                                        MobadsPermissionSettings.setPermissionStorage(true);
                                        MobadsPermissionSettings.setPermissionAppList(true);
                                        MultiNetworkNativeAdLoader.this.baiduSdkManager = new com.baidu.mobads.sdk.api.BaiduNativeManager(MultiNetworkNativeAdLoader.this.context, this.adConfig.posId);
                                       
                                    } catch (Throwable e) {
                                        // Setup errors are only reported. A manager left null
                                        // makes the request below throw and take the 8310 path.
                                        MultiNetworkNativeAdLoader.this.reportError(this.adConfig, "8309 catch", e.toString());
                                        
                                    }
                                    try {
                                        RequestParameters parameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
                                        MultiNetworkNativeAdLoader.this.baiduSdkManager.loadFeedAd(parameters, new com.baidu.mobads.sdk.api.BaiduNativeManager.FeedAdListener() {
                                            public final void onLpClosed() {
                                            }

                                            public final void onVideoDownloadSuccess() {
                                            }

                                            public final void onVideoDownloadFailed() {
                                            }

                                                // onNoAd and onNativeFail are handled identically,
                                                // apart from their codes 8306 and 8307.
                                                public final void onNoAd(int i, String str) {
                                                MultiNetworkNativeAdLoader.this.reportError(AdLoadTask.this.adConfig, "8306 catch", i + "&&" + str);
                                                if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8306 onNativeFail; message:" + i + "&&" + str);
                                                        
                                                    }
                                                    
                                                } else {
                                                    MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                                }
                                                
                                            }

                                                public final void onNativeFail(int i, String str) {
                                                MultiNetworkNativeAdLoader.this.reportError(AdLoadTask.this.adConfig, "8307 catch", i + "&&" + str);
                                                if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                                    if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                        MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8307 onNativeFail; message:" + i + "&&" + str);
                                                        
                                                    }
                                                    
                                                } else {
                                                    MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                                    
                                                }
                                                
                                            }

                                            public final void onNativeLoad(List<com.baidu.mobads.sdk.api.NativeResponse> list) {

                                                // Same handling as the older SDK: an empty list
                                                // fails, and a non-empty one is delivered or stored
                                                // using its first entry.
                                                if (list == null || list.isEmpty()) {
                                                    if (!(AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value)) {
                                                        MultiNetworkNativeAdLoader.this.markSlotFailed(AdLoadTask.this.adConfig);
                                                        
                                                    } else {
                                                        if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                            MultiNetworkNativeAdLoader.this.callback.onAdFailed("baidu: adlist is empty 8308");
                                                            
                                                        }
                                                    }
                                                    
                                                } else {
                                                    MultiNetworkNativeAdLoader.reportUrls(AdLoadTask.this.adConfig.loadReportUrls);
                                                    if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                                       
                                                        Message message = Message.obtain();
                                                        message.what = 4386;
                                                        MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd = list.get(0);
                                                        message.obj = MultiNetworkNativeAdLoader.this.baiduSdkCurrentAd;
                                                        MultiNetworkNativeAdLoader.this.mainHandler.sendMessage(message);
                                                        
                                                    } else {
                                                        if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value) {
                                                            MultiNetworkNativeAdLoader.this.baiduSdkAd = list.get(0);
                                                        } else {
                                                            MultiNetworkNativeAdLoader.this.baiduSdkFirstAd = list.get(0);
                                                        }
                                                        
                                                        if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.SUBAD.value) {
                                                            MultiNetworkNativeAdLoader.this.subAdState = 1;
                                                            
                                                        } else {
                                                           
                                                            if (AdLoadTask.this.adConfig.slotType == AdConfig.SlotType.FIRSTAD.value) {
                                                                MultiNetworkNativeAdLoader.this.firstAdState = 1;
                                                                
                                                            }
                                                        }
                                                        MultiNetworkNativeAdLoader.this.mainHandler.sendEmptyMessage(294);
                                                       
                                                    }
                                                    
                                                }
                                                
                                            }
                                        });
                                        // Request urls are sent right after loadFeedAd returns.
                                        MultiNetworkNativeAdLoader.reportUrls(this.adConfig.requestReportUrls);

                                    } catch (Throwable e) {

                                        MultiNetworkNativeAdLoader.this.reportError(this.adConfig, "8310 catch", e.toString());
                                        
                                        if (this.adConfig.slotType == AdConfig.SlotType.NOFILL.value) {
                                            if (MultiNetworkNativeAdLoader.this.callback != null) {
                                                MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8310");
                                                
                                            }
                                            
                                        } else {
                                            MultiNetworkNativeAdLoader.this.markSlotFailed(this.adConfig);
                                            
                                        }
                                        
                                    }

                                }

                            } else {
                                // An unknown dspType fails the whole request through the callback
                                // even for a pair slot. No state is set and no 294 is sent.
                                if (MultiNetworkNativeAdLoader.this.callback != null) {
                                    MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8008");
                                }
                                
                            }
                        }
                    }
                    
                }
            } else {
                // Reached only when a task is built with a null slot, for example when
                // fallbackSlot is null.
                if (MultiNetworkNativeAdLoader.this.callback != null) {
                    MultiNetworkNativeAdLoader.this.callback.onAdFailed("Request error 8009");
                }
                
            }
        }
    }

    /**
     * Maps the newer SDK's download status to onResult calls. Below 0 reports whether a download
     * is needed, 0 to 100 reports progress with code 4, 101 gives code 8 for download ads, 102
     * reports true with 0, 104 gives code 16, and 103 or anything above 104 reports nothing.
     * Example: a status of 37 gives onResult(true, 4, 37).
     */
    public final void updateButtonStatus(com.baidu.mobads.sdk.api.NativeResponse response) {
        
        try {
            int actionType = response.getDownloadStatus();
            if (actionType < 0) {
                
                if (response.isNeedDownloadApp()) {
                    if (this.statusListener != null) {
                        this.statusListener.onResult(true, 0, 0);
                        
                    }
                    
                } else {
                    if (this.statusListener != null) {
                        this.statusListener.onResult(false, 0, 0);
                        
                    }
                }
                
            } else {
                if (actionType < 101) {
                    
                    if (this.statusListener != null) {
                        // downloading, actionType is the progress
                        this.statusListener.onResult(true, 4, actionType);
                        
                    }
                    
                } else {
                    if (actionType == 101) {
                       
                        // A finished download (101) reports code 8 only for ads needing an app
                        // download. Other ads fall back to the non-app state.
                        if (response.isNeedDownloadApp()) {
                            if (this.statusListener != null) {
                                this.statusListener.onResult(true, 8, 0);
                                
                            }
                            
                        } else {
                            if (this.statusListener != null) {
                                this.statusListener.onResult(false, 0, 0);
                            }
                            
                        }
                        
                    } else {
                        if (actionType == 102) {
                           
                            if (this.statusListener != null) {
                                this.statusListener.onResult(true, 0, 0);
                            }
                            
                        } else {
                           
                            if (actionType == 104) {
                                if (this.statusListener != null) {
                                    this.statusListener.onResult(true, 16, 0);
                                }

                            }
                        }
                    }
                }
            }
           

        } catch (Throwable e) {
          
            
            if (this.statusListener != null) {
                
                this.statusListener.onError("button status error 6005 " + e.getMessage());
                
            }
            
        }
    }

    /**
     * Same mapping as the newer-SDK overload, with the older response's isDownloadApp in place of
     * isNeedDownloadApp. Any throw, such as from a null response, is reported as 6005.
     */
    public final void updateButtonStatus(NativeResponse response) {
        try {
            int actionType = response.getDownloadStatus();
            if (actionType < 0) {
                
                if (response.isDownloadApp()) {
                    if (this.statusListener != null) {
                        
                        this.statusListener.onResult(true, 0, 0);
                        
                    }
                    
                } else {
                    if (this.statusListener != null) {
                        this.statusListener.onResult(false, 0, 0);
                        
                    }
                }
                
            } else {
                if (actionType < 101) {
                   
                    if (this.statusListener != null) {
                        // downloading, actionType is the progress
                        this.statusListener.onResult(true, 4, actionType);
                        
                    }
                    
                } else {
                    if (actionType == 101) {
                        
                        if (response.isDownloadApp()) {
                            if (this.statusListener != null) {
                                this.statusListener.onResult(true, 8, 0);
                            }

                        } else {
                            if (this.statusListener != null) {
                                this.statusListener.onResult(false, 0, 0);
                            }

                        }

                    } else {
                        if (actionType == 102) {
                           
                            if (this.statusListener != null) {
                                
                                this.statusListener.onResult(true, 0, 0);
                            }

                        } else {
                            
                            if (actionType == 104) {
                                if (this.statusListener != null) {
                                this.statusListener.onResult(true, 16, 0);
                                }

                            }
                        }
                    }
                }
            }
           
        } catch (Throwable e) {
            
            if (this.statusListener != null) {
                this.statusListener.onError("button status error 6005 " + e.getMessage());
                
            }
            
        }
    }
    // an app ad carries version, publisher, privacy and permission info
    private static boolean isAppAd(NativeResponse response) {
        
        // All four values must be non-empty to return true. Any exception from a getter yields
        // false, so the ad is then mapped as interactionType 1.
        try {
            if (TextUtils.isEmpty(response.getAppVersion())) {
                return false;
            }
            if (TextUtils.isEmpty(response.getPublisher())) {
                return false;
            }
            if (TextUtils.isEmpty(response.getAppPrivacyLink())) {
                return false;
            }
            if (TextUtils.isEmpty(response.getAppPermissionLink())) {
                return false;
            }
            return true;
            
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Newer-SDK counterpart with the same four checks and the same false-on-exception rule.
     */
    private static boolean isAppAd(com.baidu.mobads.sdk.api.NativeResponse response) {
        
        try {
            if (TextUtils.isEmpty(response.getAppVersion())) {
                return false;
            }
            if (TextUtils.isEmpty(response.getPublisher())) {
                return false;
            }
            if (TextUtils.isEmpty(response.getAppPrivacyLink())) {
                return false;
            }
            if (TextUtils.isEmpty(response.getAppPermissionLink())) {
                return false;
            }
            return true;
            
        } catch (Throwable e) {
            return false;
        }
    }
    
    /**
     * Builds one error report for a slot and sends it through reportUrls. Nothing is sent unless
     * the slot, the primary's errorReportUrl, the adId, the code and the message are all present.
     */
    final void reportError(AdConfig slot, String errorCode, String errorMsg) {
        
        if (slot == null || TextUtils.isEmpty(this.primarySlot.errorReportUrl) || TextUtils.isEmpty(this.adId) || errorCode == null || errorMsg == null) {
            
            return;
        }
        try {
            
            
            // The JSON holds adId, the failing slot's dspType, and the code and message passed in.
            JSONObject json = new JSONObject();
            json.put("adId", this.adId) ;
            json.put("dspType", slot.dspType);
            
            json.put("errorCode", errorCode);
            
            json.put("errorMsg", errorMsg);
            
            // The JSON text is passed through DataEncoder and then URL-encoded, so it can be
            // appended as a query value.
            String data = URLEncoder.encode(DataEncoder.encode(json.toString()));
           
            ArrayList<String> urls = new ArrayList<>();
            // Errors of every slot go to the primary's errorReportUrl. For example, a base of
            // ".../err" becomes ".../err?data=" followed by the encoded text.
            urls.add(this.primarySlot.errorReportUrl + "?data=" + data);
            reportUrls(urls);
            
        } catch (Throwable e) {
            
        }
    }

    // fills the event time placeholders of a report url
    private static String addTimeParams(String str) {
        
        // Both placeholders are filled from one timestamp. For example, with 1000 ms, the start
        // becomes 1000 and the end becomes 1005 to 1064, since nextInt(60) returns 0 to 59 and 5
        // is added.
        long currentTimeMillis = System.currentTimeMillis() ;
       
        try {
            // A null url throws inside this try and is returned unchanged. A url without
            // placeholders comes back as it was.
            if (str.contains("__EVENT_TIME_START__")) {
                
                str = str.replace("__EVENT_TIME_START__", String.valueOf(currentTimeMillis));
            }
            int nextInt = new Random().nextInt(60) + 5;
            
            if (str.contains("__EVENT_TIME_END__")) {
                
                str = str.replace("__EVENT_TIME_END__", String.valueOf(currentTimeMillis + ((long) nextInt)));
            }
        } catch (Throwable e) {
        }

        return str;
    }

    /**
     * Sends one request per url, in order, after filling the time placeholders. A null list, or a
     * throw on one url, ends the loop inside the try, so the remaining urls are not sent.
     */
    static void reportUrls(List<String> list) {
        
    
        try {
            for (String str : list) {
                HttpClient.request(addTimeParams(str), 261, new DefaultHttpParams(), null);
                
            }
            
        } catch (Throwable e) {
        }
    }

    /**
     * Only the GDT ad is resumed. The KS, hads and Baidu ads have no resume step here.
     */
    public final void resumeAd() {
        
        if (this.gdtAd != null) {
            
            this.gdtAd.resume();
            
        }
        
    }

    /**
     * Destroys the GDT ad and drops the hads loader reference. A later bindAdView then skips hads
     * binding, because its loader is null.
     */
    public final void destroyAd() {
        
        if (this.gdtAd != null) {
            
            this.gdtAd.destroy();
            
        }
        if (this.hadsLoader != null) {
            this.hadsLoader = null;
        }
    }
    /**
     * Takes the first non-null entry of the primary's subConfigs as the fallback. With no non-null
     * entry it returns whatever fallbackSlot already held, which is null on the first call. A null
     * subConfigs list throws into the caller's try.
     */
    private AdConfig findFallbackSlot() {
        
        for (AdConfig slot : this.primarySlot.subConfigs) {
            if (slot != null) {
               
                this.fallbackSlot = slot ;
                break;
            }
        }
        return this.fallbackSlot;
    }

    /**
     * SUBAD and FIRSTAD failures set their state to 2, and any other slot type changes no state.
     * Message 294 is sent either way. Example: the primary fails while the fallback is still
     * loading, so 294 waits, and the fallback's own 294 settles the pair later.
     */
    private void markSlotFailed(AdConfig slot) {
        
        if (slot.slotType == AdConfig.SlotType.SUBAD.value) {
            this.subAdState = 2;
           
        } else if (slot.slotType == AdConfig.SlotType.FIRSTAD.value) {
            this.firstAdState = 2;
            
        }
        this.mainHandler.sendEmptyMessage(294);
       
    }
}
