/*
 * Loads poster templates from JSON and looks one up by id. loadPosters tries stored preference
 * content first, then a poster.json file, then the bundled raw resource. It parses the first
 * non-empty source with Gson.
 */
package com.eltator.ivwen.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.other.PosterTemplate;
import com.eltator.ivwen.mptools.RawResourceReader;
import com.eltator.mpfoundation.R;
import com.umeng.apm.monitor.DefaultPrefsStore;

import java.util.ArrayList;
import java.util.Iterator;

public class PosterService {
    public ArrayList<PosterTemplate> loadPosters() {
        ArrayList<PosterTemplate> posters = new ArrayList<>();
        try {
            // Each fallback runs only when the previous source returned null or an empty string.
            String postersContent = DefaultPrefsStore.a().b("poster.json_content");
            if (TextUtils.isEmpty(postersContent)) {
                postersContent = RawResourceReader.readFromFile("poster.json", MPApplication.Companion.getInstance());
                if (TextUtils.isEmpty(postersContent)) {
                    postersContent = RawResourceReader.readFromRaw(R.raw.poster, MPApplication.Companion.getInstance());
                }
            }
            // If reading or parsing throws, the empty list created above is returned instead.
            posters = (ArrayList) new Gson().fromJson(postersContent, new TypeToken<ArrayList<PosterTemplate>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return posters;
    }

    /**
     * Linear scan over the list. With duplicate ids the first match wins, and null means no
     * template has that id.
     */
    public PosterTemplate findPoster(ArrayList<PosterTemplate> posters, int templateId) {
        Iterator<PosterTemplate> iterator = posters.iterator();
        while (iterator.hasNext()) {
            PosterTemplate poster = iterator.next();
            if (poster.id == templateId) {
                return poster;
            }
        }
        return null;
    }
}
