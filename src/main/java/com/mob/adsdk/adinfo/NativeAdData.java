/*
 * Holds one directly served ad from a request reply. The constructor parses the raw JSON string
 * with the dispatcher's JSON parser and runs AdResponse.parse. It then reads only the first entry
 * of ads into creative, tracking and download fields. Finally it copies those values into a second
 * set of fields under other names, so renderers can use either name. Lists are shared by
 * reference, not copied, so both names point to the same list object.
 */
package com.mob.adsdk.adinfo;

import com.mob.adsdk.bridge.MessageDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public final class NativeAdData extends AdResponse {

	public String appName;
	public String content;
	public String icon;
	public String reqId;
	public int cacheTime;
	public String deepLink;
	public int downParse;
	public int creativeType;
	public String slotId;
	public String packageName;

	/**
	 * When ads is non-empty every URL list read from the ad is non-null, because getStringList
	 * returns an empty list for missing keys; with no ads they stay null.
	 */
	public ArrayList<String> clickUrls;
	public ArrayList<String> monitorUrls;
	public ArrayList<String> dUrls;
	public ArrayList<String> srcUrls;

	public int width;
	public int height;

	public String title;

	/**< 跳转类型 */
	public int targetType;

	// 视频
	public String videoCover;
	/** 视频开播上报 */
	public ArrayList<String> videoStartUrls;
	/** 视频素材加载完毕上报 */
	public ArrayList<String> videoLoadedUrls;
	/** 视频错误上报 */
	public ArrayList<String> videoErrorUrls;
	/** 视频关闭上报 */
	public ArrayList<String> videoCloseUrls;
	/** 视频播放25%上报 */
	public ArrayList<String> videoOneQuarterUrls;
	/** 视频播放50%上报 */
	public ArrayList<String> videoOneHalfUrls;
	/** 视频播放75%上报 */
	public ArrayList<String> videoThreeQuarterUrls;
	/** 视频暂停上报 */
	public ArrayList<String> videoPauseUrls;
	/** 视频继续播放上报 */
	public ArrayList<String> videoResumeUrls;
	/** 视频静音 上报 */
	public ArrayList<String> videoMuteUrls;
	/** 视频取消静音 上报 */
	public ArrayList<String> videoUnmuteUrls;
	/** 视频全部播完上报 */
	public ArrayList<String> videoCompleteUrls;

	// 深度监测
	public String actionText;
	public ArrayList<String> dpStartUrls;
	public ArrayList<String> dpFailUrls;
	public ArrayList<String> dpSuccUrls;
	public ArrayList<String> dnActiveUrls;
	public ArrayList<String> dnInstSuccUrls;
	public ArrayList<String> dnInstStartUrls;
	public ArrayList<String> dnStartUrls;
	public ArrayList<String> dnSuccUrls;
	public ArrayList<String> dnFailUrls;
	/** 浅度下载已安装上报 */
	public ArrayList<String> zpInstalledUrls;
	/** 浅度下载未安装上报 */
	public ArrayList<String> zpUninstalledUrls;
	/** 浅度下载未知上报 */
	public ArrayList<String> zpUnknownUrls;

	// 其他
	public String loaderrUrl;

	/** 素材HTML 模板 */
	public int templateType;
	public int adType;
	public String videoEndpageHtml;// 视频结束页
    // The same data under the names the renderers use; set from the fields above.
    public ArrayList<String> imageUrls;
    public String description;
    public String desc;
    public String iconUrl;
    public int interactionType;
    /** 1 when the material comes from the SDK cache. */
    public int sourceType;
    public int imageWidth;
    public int imageHeight;
    public String endCard;
    public ArrayList<String> impressionUrls;
    public ArrayList<String> impressionTrackers;
    public ArrayList<String> exposureUrls;
    public ArrayList<String> startTrackers;
    public ArrayList<String> loadedTrackers;
    public ArrayList<String> errorTrackers;
    public ArrayList<String> closeTrackers;
    public ArrayList<String> pauseTrackers;
    public ArrayList<String> resumeTrackers;
    public ArrayList<String> muteTrackers;
    public ArrayList<String> unmuteTrackers;
    public ArrayList<String> firstQuartileTrackers;
    public ArrayList<String> midpointTrackers;
    public ArrayList<String> thirdQuartileTrackers;
    public ArrayList<String> completeTrackers;
    public ArrayList<String> videoEndUrls;
    /** Splash material cache: key, lifetime and the material urls to prefetch. */
    public String cacheKey;
    public int expireMinutes;
    public ArrayList<String> mediaUrls;

    public NativeAdData(String data) {
    	this.raw = data;
        // The parse result is put into root before parse() is called, since parse reads only root.
        root = MessageDispatcher.getInstance().getJsonParser().fromJson(raw);
        parse();
        // With no ad list, as in a type 1 reply, every ad field keeps its Java default: null
        // strings and lists and 0 ints. So templateType is 0 rather than 72, and titles are null
        // rather than "".
        if (ads != null && ads.size() > 0) {
        	// Only the first ad is read, and any further entries are ignored.
        	HashMap<String, Object> ad = ads.get(0);
        	this.appName = AdResponse.getString(ad, "app_name");
        	this.content = AdResponse.getString(ad, "content");
        	this.videoEndpageHtml = AdResponse.getString(ad, "video_endpage_html");
        	this.actionText = AdResponse.getString(ad, "action_text");
        	this.icon = AdResponse.getString(ad, "icon");
        	this.reqId = AdResponse.getString(ad, "req_id");
        	// The keys clickUrl, dUrl, monitorUrl and srcUrls are camel-case while the others are
        	// snake-case; each must match the server reply exactly.
        	this.clickUrls = AdResponse.getStringList(ad, "clickUrl");
        	// creative_type falls back to 1 when it is absent or not an Integer.
        	this.creativeType = AdResponse.getInt(ad, "creative_type", 1);
        	this.cacheTime = AdResponse.getInt(ad, "cache_time", 0);
        	this.dUrls = AdResponse.getStringList(ad, "dUrl");
        	this.videoStartUrls = AdResponse.getStringList(ad, "video_start");
        	this.videoLoadedUrls = AdResponse.getStringList(ad, "video_loaded");
        	this.videoErrorUrls = AdResponse.getStringList(ad, "video_error");
        	this.videoCloseUrls = AdResponse.getStringList(ad, "video_close");
        	this.videoOneQuarterUrls = AdResponse.getStringList(ad, "video_one_quarter");
        	this.videoOneHalfUrls = AdResponse.getStringList(ad, "video_one_half");
        	this.videoThreeQuarterUrls = AdResponse.getStringList(ad, "video_three_quarter");
        	this.videoPauseUrls = AdResponse.getStringList(ad, "video_pause");
        	this.videoResumeUrls = AdResponse.getStringList(ad, "video_resume");
        	this.videoMuteUrls = AdResponse.getStringList(ad, "video_mute");
        	this.videoUnmuteUrls = AdResponse.getStringList(ad, "video_unmute");
        	this.zpInstalledUrls = AdResponse.getStringList(ad, "zp_installed");
        	this.zpUninstalledUrls = AdResponse.getStringList(ad, "zp_uninstalled");
        	this.zpUnknownUrls = AdResponse.getStringList(ad, "zp_unknown");
        	this.videoCompleteUrls = AdResponse.getStringList(ad, "video_complete");
        	this.dnActiveUrls = AdResponse.getStringList(ad, "dn_active");
        	this.dnInstStartUrls = AdResponse.getStringList(ad, "dn_inst_start");
        	this.dnInstSuccUrls = AdResponse.getStringList(ad, "dn_inst_succ");
        	this.dnStartUrls = AdResponse.getStringList(ad, "dn_start");
        	this.dnSuccUrls = AdResponse.getStringList(ad, "dn_succ");
        	this.dnFailUrls = AdResponse.getStringList(ad, "dn_fail");
        	this.monitorUrls = AdResponse.getStringList(ad, "monitorUrl");
        	this.width = AdResponse.getInt(ad, "width", 0);
        	this.height = AdResponse.getInt(ad, "height", 0);
        	this.slotId = AdResponse.getString(ad, "slot_id");
        	this.packageName = AdResponse.getString(ad, "package_name");
        	this.srcUrls = AdResponse.getStringList(ad, "srcUrls");
        	// click_action 优先于 target_type
        	if (ad.containsKey("click_action")) {
        		// The presence of the key decides, not its value: a click_action holding "2" as a
        		// string gives 0, even when target_type holds a valid Integer.
        		this.targetType = AdResponse.getInt(ad, "click_action", 0);
        	} else {
        		this.targetType = AdResponse.getInt(ad, "target_type", 0);
        	}
        	this.title = AdResponse.getString(ad, "title");
        	this.deepLink = AdResponse.getString(ad, "deep_link");
        	this.downParse = AdResponse.getInt(ad, "down_parse", 0);
        	this.videoCover = AdResponse.getString(ad, "video_cover");
        	this.dpStartUrls = AdResponse.getStringList(ad, "dp_start");
        	this.dpFailUrls = AdResponse.getStringList(ad, "dp_fail");
        	this.dpSuccUrls = AdResponse.getStringList(ad, "dp_succ");
        	// template_type falls back to 72 and ad_type to -1 when absent or not an Integer.
        	this.templateType = AdResponse.getInt(ad, "template_type", 72);
        	this.adType = AdResponse.getInt(ad, "ad_type", -1);
        	this.loaderrUrl = AdResponse.getString(ad, "loaderr_url");
        	this.cacheKey = AdResponse.getString(ad, "cache_key");
        	this.expireMinutes = AdResponse.getInt(ad, "expire_minutes", 0);
        }
        // These aliases are set even with no ads, copying nulls and zeros. Because assignment
        // shares the list objects, a change made through imageUrls also shows in srcUrls and
        // mediaUrls.
        imageUrls = srcUrls;
        mediaUrls = srcUrls;
        description = content;
        desc = content;
        iconUrl = icon;
        interactionType = targetType;
        imageWidth = width;
        imageHeight = height;
        endCard = videoEndpageHtml;
        // monitorUrls is exposed under three names, and videoCompleteUrls under two,
        // completeTrackers and videoEndUrls.
        impressionUrls = monitorUrls;
        impressionTrackers = monitorUrls;
        exposureUrls = monitorUrls;
        startTrackers = videoStartUrls;
        loadedTrackers = videoLoadedUrls;
        errorTrackers = videoErrorUrls;
        closeTrackers = videoCloseUrls;
        pauseTrackers = videoPauseUrls;
        resumeTrackers = videoResumeUrls;
        muteTrackers = videoMuteUrls;
        unmuteTrackers = videoUnmuteUrls;
        firstQuartileTrackers = videoOneQuarterUrls;
        midpointTrackers = videoOneHalfUrls;
        thirdQuartileTrackers = videoThreeQuarterUrls;
        completeTrackers = videoCompleteUrls;
        videoEndUrls = videoCompleteUrls;
    }
}
