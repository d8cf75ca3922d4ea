package com.zaltatro.sdk.protocol;

import com.zaltatro.sdk.player.entity.KGMusicWrapper;

/** Answer of a song lookup (KGMiniPlayerSDK.fetchData). */
public interface IMusicInfoProtocolListener {
    void onFetchDataSuccess(KGMusicWrapper.DataBean bean);

    void onFetchDataError(Throwable e);
}
