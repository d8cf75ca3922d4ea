package com.zenretra.api.core.nativead;

public class QaNativeUnifiedAd {
    public static interface AdInteractionListener {
    }
    public static interface NativeMediaListener {
    }
}
