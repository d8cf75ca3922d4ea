// Stands in for Tencent LiteAV / TRTC (com.tencent.liteav:LiteAVSDK, a closed SDK with native code, not used here): the live player's events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
