package com.mob.adsdk.base;

import android.app.Activity;

import com.mob.adsdk.adinfo.SdkAdInfo;

/** A link of the fallback chain: when this source fails, the next one is asked (see MobErrorCallback). */
public interface DelegateChain extends Delegate {
    DelegateChain getNext();

    void setNext(DelegateChain next);

    Activity getActivity();

    SdkAdInfo getSdkAdInfo();
}
