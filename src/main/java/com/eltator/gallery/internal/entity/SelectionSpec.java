package com.eltator.gallery.internal.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a pick asks of the picker (MatisseActivity, sent as the "config" extra): which media it
 * shows, how many may be picked and how they are counted, the camera cell, the titles, whether the
 * picked images are compressed (compressMode, the size limits) or uploaded before they are handed
 * back, where the result goes next (targetUri) and the statistics source.
 */
public class SelectionSpec implements Serializable {
    public boolean onlyShowImages = true;
    public boolean onlyShowVideos = false;
    /** Images and videos may be picked in one go. */
    public boolean canChooseVideo = false;
    public int maxSelectable = 1;
    public boolean isSingleMode = false;
    /** Picked images carry their order number instead of a tick. */
    public boolean countable = false;
    public boolean capture = false;
    public MediaCaptureConfig captureConfig;
    public int spanCount = 4;
    /** The cell size asked for (0: from spanCount). */
    public int gridExpectedSize = 0;
    public float thumbnailScale = 0.5f;
    public String title = "";
    public String confirmText = "";
    public String topTips = "";
    public boolean autoHideToobar = false;
    /** Paths of the images picked in original quality last time. */
    public List<String> originImages = new ArrayList<>();
    public boolean needCompress = false;
    public String compressMode = "";
    public int MaxImageWidth = 0;
    public int MaxImageHeight = 0;
    public boolean needExif = false;
    /** The picked images are uploaded and handed back as URLs. */
    public boolean needHttpUrl = false;
    /** The picker closes after handing the result back (else it waits for the next screen's result). */
    public boolean needFinish = true;
    /** The route the picked media go to next, e.g. the crop screen ("" for none). */
    public String targetUri = "";
    public String source = "";
    /** The entry the creation started from, for the statistics. */
    public String mainPage = "";

    /** Only one item may be picked. */
    public boolean singleSelectionModeEnabled() {
        return isSingleMode || maxSelectable == 1;
    }

    /** The statistics' parameters of this pick. */
    public JSONObject getGrowthJson() {
        JSONObject json = new JSONObject();
        json.put("source", TextUtils.isEmpty(source) ? "other" : source);
        if (!TextUtils.isEmpty(mainPage)) json.put("create_entry", mainPage);
        return json;
    }
}
