package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/** What the feed's video players and recommendations share for the life of the process. */
public class FeedVideoSharedState {
    /** Set once the user agreed to play videos over the mobile network. */
    public static boolean playIn4G = false;
    /** Video id to the position (ms) where its play stopped, so play can go on from there. */
    public static HashMap<Object, Object> playPositionMap = new HashMap<>();
    /** Ids of the videos already reported as watched far enough for a recommendation. */
    public static ArrayList<Integer> rcmdVideoList = new ArrayList<>();
    /** The recommended articles shown on the home feed, sent back with the next request. */
    public static JSONArray homeRcmdListArticle = new JSONArray();
    /** "article:&lt;id&gt;" of every recommended article already tracked. */
    public static ArrayList<String> homeRcmdListTrackArray = new ArrayList<>();
}
