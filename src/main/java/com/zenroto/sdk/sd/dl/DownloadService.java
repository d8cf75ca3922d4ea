package com.zenroto.sdk.sd.dl;

public class DownloadService {
}
