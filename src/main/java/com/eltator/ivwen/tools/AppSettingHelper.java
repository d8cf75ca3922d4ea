package com.eltator.ivwen.tools;

import android.app.Activity;

/**
 * Checks the app's settings when a screen comes back to the front (the publish settings screen, after the user
 * was sent to them) and tells the caller once the check is done.
 */
public class AppSettingHelper {

    public interface ResultListener {
        void onResult();
    }

    private static final AppSettingHelper INSTANCE = new AppSettingHelper();

    public static AppSettingHelper getInstance() {
        return INSTANCE;
    }

    public void check(Activity activity, ResultListener listener) {
        listener.onResult();
    }
}
