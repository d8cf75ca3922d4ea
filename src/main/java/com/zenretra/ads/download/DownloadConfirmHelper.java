package com.zenretra.ads.download;

public class DownloadConfirmHelper {
}
