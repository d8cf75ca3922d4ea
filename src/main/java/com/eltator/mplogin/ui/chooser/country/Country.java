package com.eltator.mplogin.ui.chooser.country;

import android.content.Context;

import com.eltator.mplogin.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One country of the calling-code list: its calling code, name, ISO code, the pinyin of its name
 * (which sorts the list and gives its index letter) and its flag. The list is the bundled raw
 * resource login_countries.json.
 */
public class Country implements CountryItem {
    public final int code;
    public final String name;
    public final String locale;
    public final String pinyin;
    public final int flagResId;

    public Country(int code, String name, String locale, String pinyin, int flagResId) {
        this.code = code;
        this.name = name;
        this.locale = locale;
        this.pinyin = pinyin;
        this.flagResId = flagResId;
    }

    @Override
    public String getCountryName() {
        return pinyin;
    }

    public String getIsoCode() {
        return locale;
    }

    /**
     * Reads the list, sorted by pinyin. A failure to read or parse goes to the callback (when there
     * is one) and gives the countries read so far.
     */
    public static List<Country> load(Context context, ErrorCallback callback) {
        List<Country> countries = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(R.raw.login_countries)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String locale = item.getString("locale");
                int flag = context.getResources().getIdentifier("flag_" + locale.toLowerCase(), "drawable", context.getPackageName());
                countries.add(new Country(item.getInt("code"), item.getString("name"), locale,
                        item.optString("pinyin", item.getString("name")), flag != 0 ? flag : R.drawable.country_flag_default));
            }
        } catch (IOException e) {
            if (callback != null) callback.onIOException(e);
        } catch (JSONException e) {
            if (callback != null) callback.onJsonException(e);
        }
        Collections.sort(countries, (a, b) -> a.pinyin.compareToIgnoreCase(b.pinyin));
        return countries;
    }
}
