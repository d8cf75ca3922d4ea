package com.zenretra.common.storage;

import android.content.Context;

import com.zenretra.common.storage.SharedPrefs;

/** Refreshes the stored area codes; this build has no location source, so it only keeps the old ones. */
public class LocationTask implements Runnable {
    private final Context context;

    public LocationTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPrefs.put(context, "area_pro", SharedPrefs.get(context, "area_pro", ""));
        SharedPrefs.put(context, "area_ct", SharedPrefs.get(context, "area_ct", ""));
    }
}
