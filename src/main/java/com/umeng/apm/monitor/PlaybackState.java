/*
 * Holds mutable static state shared across the process: a playIn4G flag, recommended video ids,
 * two home recommendation JSON arrays and an untyped play-position map.
 */
package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaybackState {

    public static boolean playIn4G;
    public static List<Integer> rcmdVideoList = new ArrayList<>();
    public static JSONArray homeRcmdListArticle = new JSONArray();
    public static JSONArray homeRcmdListTrackArray = new JSONArray();
    public static HashMap playPositionMap = new HashMap();


}
