/*
 * Callbacks InterstitialAdLoader fires for network load, show, click, close and error events.
 */
package com.zenretra.interstitial;

public interface InterstitialAdCallback {

     void onAdReceived();

     void onAdExposed();

     void onAdClosed();

     void onAdClick();

     void onAdLeftApp();

     void onError(String error);

     void onAdOpened();

}
