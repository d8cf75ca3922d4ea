package com.zenretra.hads.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One ad of the hads network (or one filled by another network for the native loader). */
public class HadsAdData {
    /** The native loader that produced this ad, for binding and reporting. */
    public Object adLoader;
    public String adId;
    public String title;
    public String subtitle;
    public String description;
    public String content;
    public int contentType;
    public String iconUrl;
    public String imageUrl;
    public String backupImageUrl = "";
    public List<String> imageUrls = new ArrayList<>();
    public String videoUrl;
    public int videoDuration;
    public int duration;
    public int orientation;
    public int materialType;
    public int interactionType;
    public boolean skippable;
    public String landingUrl;
    public String deepLink;
    public String endCardHtml;
    public ArrayList<String> showUrls = new ArrayList<>();
    public ArrayList<String> clickUrls = new ArrayList<>();
    public ArrayList<String> startUrls = new ArrayList<>();
    public ArrayList<String> firstQuartileUrls = new ArrayList<>();
    public ArrayList<String> midpointUrls = new ArrayList<>();
    public ArrayList<String> thirdQuartileUrls = new ArrayList<>();
    public ArrayList<String> completeUrls = new ArrayList<>();
    public ArrayList<String> playEndUrls = new ArrayList<>();
    public ArrayList<String> closeUrls = new ArrayList<>();
    public ArrayList<String> muteUrls = new ArrayList<>();
    public ArrayList<String> skipUrls = new ArrayList<>();

    public static HadsAdData fromJson(JSONObject o) {
        HadsAdData a = new HadsAdData();
        a.adId = o.optString("adId", null);
        a.title = o.optString("title", null);
        a.subtitle = o.optString("subtitle", null);
        a.description = o.optString("description", null);
        a.content = o.optString("content", null);
        a.contentType = o.optInt("contentType");
        a.iconUrl = o.optString("iconUrl", null);
        a.imageUrl = o.optString("imageUrl", "");
        a.videoUrl = o.optString("videoUrl", null);
        a.videoDuration = o.optInt("videoDuration");
        a.duration = o.optInt("duration");
        a.orientation = o.optInt("orientation");
        a.materialType = o.optInt("materialType");
        a.interactionType = o.optInt("interactionType");
        a.skippable = o.optBoolean("skippable");
        a.landingUrl = o.optString("landingUrl", null);
        a.deepLink = o.optString("deepLink", null);
        a.endCardHtml = o.optString("endCardHtml", null);
        a.imageUrls = list(o, "imageUrls");
        a.showUrls = list(o, "showUrls");
        a.clickUrls = list(o, "clickUrls");
        a.startUrls = list(o, "startUrls");
        a.firstQuartileUrls = list(o, "firstQuartileUrls");
        a.midpointUrls = list(o, "midpointUrls");
        a.thirdQuartileUrls = list(o, "thirdQuartileUrls");
        a.completeUrls = list(o, "completeUrls");
        a.playEndUrls = list(o, "playEndUrls");
        a.closeUrls = list(o, "closeUrls");
        a.muteUrls = list(o, "muteUrls");
        a.skipUrls = list(o, "skipUrls");
        return a;
    }

    private static ArrayList<String> list(JSONObject o, String key) {
        ArrayList<String> l = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optString(i));
        return l;
    }
}
