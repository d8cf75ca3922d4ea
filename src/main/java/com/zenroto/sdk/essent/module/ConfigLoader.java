package com.zenroto.sdk.essent.module;

import android.content.Context;
import android.text.TextUtils;

import com.zenroto.sdk.support.AdPrefs;
import com.zenroto.sdk.support.InfoCollector;
import com.zenroto.sdk.support.LogUtil;
import com.zenroto.sdk.support.UrlRedirectResolver;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigLoader {

    Context context;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    private void requestConfig(Context context) {
        InfoCollector infoCollector = new InfoCollector();
        String text = infoCollector.getRequestUrl(context);
        new UrlRedirectResolver().request(context, text, infoCollector.collect(context).toString(), new ConfigCallback(this));
    }

    private void saveInstalledPackages(Context context, String string) {
        if (context == null || TextUtils.isEmpty(string)) {
            return;
        }
        try {
            String[] packages = string.replaceAll("", "").split("");
            JSONArray store = new JSONArray();
            if (packages != null && packages.length > 0) {
                for (int i = 0; i < packages.length; i++) {
                    if (AppUtils.isInstalled(context, packages[i])) {
                        store.put(packages[i]);
                    }
                }
            }
            if (store.length() > 0) {
                AdPrefs.saveCityInfo(context, store.toString());
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    final void handleConfigResponse(Context context, String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(response);

            LogUtil.debug("" + response.toString());

            String msg = jsonObject.optString("msg", "");
            String jsonCode = jsonObject.optString("", "");
            String data = jsonObject.optString("", "");

            if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(jsonCode)) {
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }

            if ("success".equals(msg) && "0".equals(jsonCode)) {
                AdPrefs.saveCacheTime(context, System.currentTimeMillis());
                JSONObject jSONObject = jsonObject.optJSONObject("");
                AdPrefs.saveSm(context, jSONObject.optInt("ss", 0));
                String betString = jSONObject.optString("", "");
                if (!TextUtils.isEmpty(betString)) {
                    AdPrefs.saveKeyword(context, betString);
                }
                saveInstalledPackages(context, jSONObject.optString("", ""));
                String secret = jSONObject.optString("", "");
                AdPrefs.saveBundleKey(context, secret);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void refreshConfigIfStale() {
        long cacheTime = AdPrefs.getCacheTime(context);
        long currentTime = System.currentTimeMillis();
        if (currentTime - cacheTime > 30 * 60 * 1000) {
            requestConfig(context);
        }
    }
}
