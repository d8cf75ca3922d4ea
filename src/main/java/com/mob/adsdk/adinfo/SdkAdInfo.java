package com.mob.adsdk.adinfo;

/**
 * One ad slot of a request: the Mob slot itself (posId, requestId, policies) or one network slot
 * of the server's config list (adxId, appId, slotId, pluginClassName and its tracking urls).
 * Fields the server did not send stay null or 0.
 */
public class SdkAdInfo {
    // request
    public String posId;
    public String requestId;
    public String label;
    public String extra;
    public String session;
    public int platform;
    public int downAppPolicy;
    public int videoPlayPolicy;
    public int maxVideoDuration;
    public int minVideoDuration;
    public String fallback;
    public String loadErrUrl;
    public int adStyle;
    public int adCount;
    public int renderType;
    public String extInfo;
    public int styleType;
    public int closeType;
    /** Where a non-standard banner shows: 1 top, otherwise bottom. */
    public int position;
    public String sdkExtra;
    public String slotConfig;
    public String slotParams;
    // network slot
    public int adxId;
    public String appId;
    public String slotId;
    public String pluginClassName;
    public String codeId;
    public String adPosId;
    public String adPlaceId;
    public String adUnitId;
    /** GDT app id and slot id. */
    public String e;
    public String f;
    public int noDownloadConfirm;
    public int skipDownloadConfirm;
    // tracking urls of a network slot
    public String fillUrl;
    public String impressUrl;
    public String clickUrl;
    public String loadUrl;
    public String showUrl;
    public String loadTrackUrl;
    public String loadTrackUrls;
    public String loadTracking;
    public String requestTrackUrl;
    public String requestReportUrl;
    public String showTrackUrl;
    public String exposureTrackUrl;
    public String exposureTrackUrls;
    public String exposeReportUrl;
    public String exposeTracking;
    public String clickTrackUrl;
    public String clickTrackUrls;
    public String clickReportUrl;
    public String clickTracking;
    public String errorTrackUrl;
    /** GDT reward tracking: reward, video complete, close. */
    public String g;
    public String h;
    public String i;
}
