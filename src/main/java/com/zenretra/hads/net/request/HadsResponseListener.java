package com.zenretra.hads.net.request;

import android.text.TextUtils;

import com.zenretra.common.codec.DataEncoder;
import com.zenretra.hads.ad.nativead.HadsAdLoader;
import com.zenretra.hads.model.HadsAdData;

import org.json.JSONArray;
import org.json.JSONObject;

/** Turns the hads server's answer into the loader's ad, or its error. */
public class HadsResponseListener {
    public void onResponse(String body, HadsAdLoader loader) {
        HadsAdData ad = null;
        try {
            String json = DataEncoder.decode(body);
            JSONObject o = new JSONObject(TextUtils.isEmpty(json) ? body : json);
            JSONArray ads = o.optJSONArray("ads");
            if (ads != null && ads.length() > 0) ad = HadsAdData.fromJson(ads.getJSONObject(0));
        } catch (Exception ignored) {
        }
        if (loader.listener == null) return;
        if (ad != null) loader.listener.onAdLoaded(ad);
        else loader.listener.onError("no fill");
    }

    public void onFailure(Throwable t, HadsAdLoader loader) {
        if (loader.listener != null) loader.listener.onError(String.valueOf(t.getMessage()));
    }
}
