package com.umeng.apm.monitor;

import com.zaltatro.sdk.protocol.IMusicInfoProtocolListener;

/**
 * Looks up one song of the music service by its hash and album id (KGMiniPlayerSDK.fetchData).
 * The music service can't be reached from this build, so every lookup answers with an error.
 */
public class ae {
    public void a(String hash, String albumId, IMusicInfoProtocolListener listener) {
        if (listener == null) {
            return;
        }
        if (!am.a().c()) {
            listener.onFetchDataError(new IllegalStateException("KGMiniPlayerSDK.init has not run"));
        } else {
            listener.onFetchDataError(new java.io.IOException("music service unavailable: " + hash + "/" + albumId));
        }
    }
}
