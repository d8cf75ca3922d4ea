package com.umeng.apm.monitor;

import com.zaltatro.sdk.KGMiniPlayerSDK;

/**
 * The music player SDK's set-up step at init: checks that the app id and key it was given are
 * there. The music service itself is never reached here.
 */
public class p {
    public boolean a() {
        return KGMiniPlayerSDK.kugou_appid != null && !KGMiniPlayerSDK.kugou_appid.isEmpty()
                && KGMiniPlayerSDK.kugou_secreKey != null && !KGMiniPlayerSDK.kugou_secreKey.isEmpty();
    }
}
