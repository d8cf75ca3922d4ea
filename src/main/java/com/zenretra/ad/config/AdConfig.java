package com.zenretra.ad.config;

import java.util.ArrayList;

/**
 * One ad slot of the aggregated SDK's settings: which network (platform, dspType) serves it, its
 * ids, how it fills (fillType, slotType), its size, what it shows and its tracking urls.
 */
public class AdConfig {
    /** How a slot takes part in a request: the only source, the first choice, or a backup. */
    public enum AdFillType {
        NOFILL(0), FIRSTAD(1), SUBAD(2);

        public final int code;
        public final int value;

        AdFillType(int code) {
            this.code = code;
            this.value = code;
        }
    }

    /** The same roles, as the slot type of native slots. */
    public enum SlotType {
        NOFILL(0), FIRSTAD(1), SUBAD(2);

        public final int code;
        public final int value;

        SlotType(int code) {
            this.code = code;
            this.value = code;
        }
    }

    public String platform = "";
    public String dspType = "";
    public String appId;
    public String codeId;
    public String posId;
    public String placementId;
    public String placementKey;
    public int fillType;
    public int slotType;
    /** 1: load the backup slot at the same time as this one. */
    public int parallel;
    /** 1: the network's SDK is initialised as soon as the settings arrive. */
    public int initFlag;
    public int adWidth;
    public int adHeight;
    public int downloadConfirm;
    public int downloadConfirmType;
    public int regionClick;
    public int showStandText;
    public boolean showSkipText;
    public boolean showKsSkipText;
    public String requestUrl;
    public String reportUrl;
    public String errorReportUrl;
    public ArrayList<AdConfig> subAds = new ArrayList<>();
    public ArrayList<AdConfig> fallbackAds = new ArrayList<>();
    public ArrayList<AdConfig> subConfigs = new ArrayList<>();
    public ArrayList<String> requestUrls = new ArrayList<>();
    public ArrayList<String> requestTrackUrls = new ArrayList<>();
    public ArrayList<String> requestReportUrls = new ArrayList<>();
    public ArrayList<String> loadUrls = new ArrayList<>();
    public ArrayList<String> loadReportUrls = new ArrayList<>();
    public ArrayList<String> loadedUrls = new ArrayList<>();
    public ArrayList<String> loadedTrackUrls = new ArrayList<>();
    public ArrayList<String> fillUrls = new ArrayList<>();
    public ArrayList<String> fillReportUrls = new ArrayList<>();
    public ArrayList<String> receiveUrls = new ArrayList<>();
    public ArrayList<String> readyUrls = new ArrayList<>();
    public ArrayList<String> renderUrls = new ArrayList<>();
    public ArrayList<String> showUrls = new ArrayList<>();
    public ArrayList<String> presentTrackUrls = new ArrayList<>();
    public ArrayList<String> exposureUrls = new ArrayList<>();
    public ArrayList<String> exposureTrackUrls = new ArrayList<>();
    public ArrayList<String> exposureReportUrls = new ArrayList<>();
    public ArrayList<String> clickUrls = new ArrayList<>();
    public ArrayList<String> clickTrackUrls = new ArrayList<>();
    public ArrayList<String> clickReportUrls = new ArrayList<>();
    public ArrayList<String> completeUrls = new ArrayList<>();
    public ArrayList<String> failTrackUrls = new ArrayList<>();

    public boolean hasSubAds() {
        return subAds != null && !subAds.isEmpty();
    }

    public boolean hasFallback() {
        return fallbackAds != null && !fallbackAds.isEmpty();
    }

    public boolean isParallelLoad() {
        return parallel == 1;
    }

    /** This slot is the first choice of its request. */
    public boolean isPrimary() {
        return fillType == AdFillType.FIRSTAD.code;
    }
}
