/*
 * Carries an ad error onto a message queue and, when the message is handled, either passes the
 * request to the next delegate in a chain or reports the error to the listener. postError packs
 * the code, message and a mode flag into a Message and sends it through MessageDispatcher with
 * this object as the callback. onDone then unpacks the message. The done flag lets one instance
 * advance the chain only once.
 */
package com.mob.adsdk.base;

import android.os.Message;

import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.UICallback;

public final class MobErrorCallback<T> implements UICallback {
    private T target;
    private DelegateChain chain;
    /**
     * Set on the first hand-off, after which later errors on the same instance are dropped instead
     * of loading the next delegate again.
     */
    private boolean done;

    public MobErrorCallback(DelegateChain chain, T target) {
        this.target = target;
        this.chain = chain;
        this.done = false;
    }

    public final T getTarget() {
        return this.target;
    }

    public final void postError(int errorCode, String errorMsg, int msgWhat) {
        Message msg = Message.obtain();
        // what is fixed at 1001, arg1 holds the error code, and arg2 holds the mode; mode 1
        // selects the full-screen interstitial load in onDone.
        msg.what = 1001;
        msg.arg1 = errorCode;
        msg.arg2 = msgWhat;
        msg.obj = errorMsg;
        MessageDispatcher.getInstance().sendMessage(msg, this);
    }

    @Override
    public final void onDone(Message msg) {
        int errorCode = msg.arg1;
        String errorMsg = (String) msg.obj;
        int msgWhat = msg.arg2;
        MobAdLogger.d("errcode : "+errorCode+" errmsg : "+errorMsg);

        // try the next delegate in the chain once; report the error only at the end of the chain
        DelegateChain delegate = this.chain.getNext();
        if (delegate != null) {
            if (!done) {
                done = true;
            } else {
                return;
            }
            // A loader appended as fallback gets loadMobAd directly, which sends its current
            // request without resetting the request id or fallback the way loadAd would.
            if (delegate instanceof AbstractAdLoader) {
                ((AbstractAdLoader) delegate).loadMobAd();
            } else if (msgWhat == 1) {
                ((InterstitialAdDelegate) delegate).loadFullScreenAD();
            } else {
                delegate.loadAd();
            }

        } else if (null != target) {
            // With no next delegate, the error reaches the target through the first listener type
            // it matches. A target of none of these types gets no call.
            if (target instanceof RewardVideoAdListener) {
                ((RewardVideoAdListener) target).onAdError(errorCode, errorMsg);
            } else if (target instanceof BannerAdListener) {
                ((BannerAdListener) target).onError(errorCode, errorMsg);

            } else if (target instanceof InterstitialAdListener) {
                ((InterstitialAdListener) target).onAdError(errorCode, errorMsg);
            } else if (target instanceof NativeAdListener) {
                ((NativeAdListener) target).onAdError(errorCode, errorMsg);
            } else if (target instanceof NativeExpressAdListener) {
                ((NativeExpressAdListener) target).onAdError(errorCode, errorMsg);
            }
        }
    }
}
