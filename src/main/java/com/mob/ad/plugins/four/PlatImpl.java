/*
 * Maps the mob ad SDK's delegate interfaces to GDT-backed implementations, names the class used
 * for GDT configuration, and offers static helpers that lift an ad view out of GDT wrapper views.
 * proxyChain compares the requested delegate class by identity and returns the matching GDT class,
 * or null for any type it does not handle. The two remove helpers first check by reflection that
 * the GDT SDK can be loaded. They then walk from the given view up through its parents. When a
 * NativeAdContainer or MediaView is found, that wrapper is removed from its parent and the view is
 * added to that parent in its place.
 */
package com.mob.ad.plugins.four;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mob.ad.plugins.four.feed.GDTNativeAdLoader;
import com.mob.ad.plugins.four.inter.GdtInterstitialDelegate;
import com.mob.ad.plugins.four.splash.GDTSplashDelegate;
import com.mob.ad.plugins.four.reward.GDTRewardAd;
import com.mob.ad.plugins.four.banner.GDTBannerAdWrapper;
import com.mob.ad.plugins.four.nativ.GdtNativeExpressDelegate;
import com.mob.ad.plugins.four.tracking.ErrorCodeMapper;
import com.mob.ad.plugins.four.tracking.GdtSdkHelper;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.base.Delegate;
import com.mob.adsdk.config.Plat;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.nativ.express.NativeExpressAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.tools.utils.ReflectHelper;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * 管理GDT提供的服务
 */
public class PlatImpl implements Plat, ClassKeeper {
    /**
     * Uses reference equality on the Class objects, so a subtype of a listed delegate interface is
     * not matched and gets null.
     */
    @Override
    public Class proxyChain(Class<? extends Delegate> delegateClass) {
        if (delegateClass == SplashAdDelegate.class) {
            return GDTSplashDelegate.class;
        } else if (delegateClass == RewardVideoAdDelegate.class) {
            return GDTRewardAd.class;
        } else if (delegateClass == BannerAdDelegate.class) {
            return GDTBannerAdWrapper.class;
        } else if (delegateClass == InterstitialAdDelegate.class) {
            return GdtInterstitialDelegate.class;
        } else if (delegateClass == NativeExpressAdDelegate.class) {
            return GdtNativeExpressDelegate.class;
        } else if (delegateClass == NativeAdDelegate.class) {
            return GDTNativeAdLoader.class;
        } else {
            return null;
        }
    }

    /**
     * Returns GdtSdkHelper as the configuration class; its constructor takes a Context and an app
     * id and starts GDT initialisation.
     */
    @Override
    public Class proxyConfig() {
        return GdtSdkHelper.class;
    }

    public static boolean isNativeAdContainer(View v) {
        return ErrorCodeMapper.isNativeAdContainer(v);
    }

    public static void removeNativeAdContainer(ViewGroup v) {
        // nothing to do when the GDT SDK is not present
        try {
            // Loading the SDK status class by name serves as a presence check; any Throwable,
            // including a missing class, ends the method before the GDT view types below are
            // touched.
            ReflectHelper.importClass("com.qq.e.comm.managers.status.SDKStatus");
        } catch (Throwable e) {
            return;
        }
        ViewGroup tmp = v;
        // The walk starts at v itself, so v is checked too, and it ends at the first parent that
        // is not a ViewGroup, such as the view root.
        while (tmp != null) {
            if (tmp instanceof NativeAdContainer) {
                NativeAdContainer nac = (NativeAdContainer) tmp;
                if (nac.getParent() != null) {
                    // Detaches v from its current parent, removes the container from its own
                    // parent, then adds v to that parent, so v takes the container's place; it is
                    // appended at the end of the child list, not at the container's old index.
                    ViewGroup nacParent = (ViewGroup) nac.getParent();
                    ((ViewGroup) v.getParent()).removeView(v);
                    nacParent.removeView(nac);
                    nacParent.addView(v);
                } else {
                    // A container with no parent stays detached and only v is taken out of it.
                    nac.removeView(v);
                }
            }

            ViewParent parent = tmp.getParent();
            if (parent instanceof ViewGroup) {
                tmp = (ViewGroup) parent;
            } else {
                tmp = null;
            }
        }
    }

    /**
     * Same upward walk as removeNativeAdContainer, but it looks for a MediaView wrapper instead.
     */
    public static void removeMediaView(ViewGroup v) {
        // nothing to do when the GDT SDK is not present
        try {
            ReflectHelper.importClass("com.qq.e.comm.managers.status.SDKStatus");
        } catch (Throwable e) {
            return;
        }
        ViewGroup tmp = v;
        while (tmp != null) {
            if (tmp instanceof MediaView) {
                MediaView mv = (MediaView) tmp;
                if (mv.getParent() != null) {
                    // As above, v replaces the MediaView in the MediaView's parent, appended as
                    // the last child.
                    ViewGroup mvParent = (ViewGroup) mv.getParent();
                    ((ViewGroup) v.getParent()).removeView(v);
                    mvParent.removeView(mv);
                    mvParent.addView(v);
                } else {
                    mv.removeView(v);
                }
            }

            ViewParent parent = tmp.getParent();
            if (parent instanceof ViewGroup) {
                tmp = (ViewGroup) parent;
            } else {
                tmp = null;
            }
        }
    }
}
