package com.zenroto.sdk.client;

/** What the app store knows of an app a download ad offers. */
public class ApkInfo {
    public String appName;
    public String authorName;
    public String versionName;
    public long apkPublishTime;
    public long fileSize;
    public String privacyAgreementUrl;
}
