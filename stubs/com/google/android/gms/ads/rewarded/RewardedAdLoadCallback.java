// Stand-in for Google Mobile Ads SDK (play-services-ads, pre-20 API): only the members the app calls. Loads nothing.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {}
    public void onRewardedAdFailedToLoad(int errorCode) {}
}
