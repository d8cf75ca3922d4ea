/*
 * Contract between a host screen and the ad presenter: the host hands over the web view,
 * containers and carousel, passes one JSON config string per ad kind, and forwards clicks and
 * pause, resume and destroy events.
 */
package com.zenroto.sdk.essent.module.H5;

import android.view.View;
import android.view.ViewGroup;

public interface H5AdInterface {
     void setWebView(View webView);
     void setBannerContainer(ViewGroup container);
     void setCarousel(IASVP carousel);
     void setBannerConfig(String str);
     void setNativeContainer(ViewGroup vgNative);
     void setInterstitialConfig(String str);
     void setNativeConfig(String str);
     void setRewardConfig(String str);
     void destroy();
     void onClick(View view);
     void onPause();
     void onResume();
}
