// Stands in for Tencent LiteAV / TRTC (com.tencent.liteav:LiteAVSDK, a closed SDK with native code, not used here): the on-demand player's events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
