package com.zenroto.sdk.sd.dl.domain;

public class DownloadInfo {
    public static class Builder {
    }
}
