package com.zenroto.sdk.support;

import com.zenroto.sdk.sd.dl.domain.DownloadInfo;

/** A download ad being followed: what is downloaded and whom to tell. */
public class DownloadAdHandler {
    public DownloadInfo downloadInfo;
    public AdEventDispatcher eventListener;
}
