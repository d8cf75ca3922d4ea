package com.zenretra.ad.download;

public class DownloadConfirmHelper {
}
