/*
 * Initializes the Google Mobile Ads SDK, caches the SDK's version string and turns AdRequest error
 * codes into readable names for messages.
 */
package com.mob.ad.plugins.twentytwo.adx;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;

public class AdxSdk implements PublicMethodKeeper {

    private static String adxVersion;
    private String appId;

    public AdxSdk(Context context, String appId) {
        // The instance field is still unset when this runs, so every construction stores appId and
        // calls MobileAds.initialize.
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = appId;
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // Once initialization completes, logs the initialization status of each
                    // adapter at error level.
                    MobAdLogger.e(initializationStatus.getAdapterStatusMap().toString());
                }
            });
        }
    }


    public static String getAdxVer() {
        // The version is fetched once and kept in the static field for all later calls.
        if (TextUtils.isEmpty(adxVersion)) {
            adxVersion = MobileAds.getVersionString();
        }
        return adxVersion;
    }

    public static String errMsg(int code) {
        if (code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            return "ERROR_CODE_INTERNAL_ERROR";
        } else if (code == AdRequest.ERROR_CODE_INVALID_REQUEST) {
            return "ERROR_CODE_INVALID_REQUEST";
        } else if (code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            return "ERROR_CODE_NETWORK_ERROR";
        } else if (code == AdRequest.ERROR_CODE_NO_FILL) {
            return "ERROR_CODE_NO_FILL";
        } else if (code == AdRequest.ERROR_CODE_APP_ID_MISSING) {
            return "ERROR_CODE_APP_ID_MISSING";
        }
        // Any code other than the five checked above returns this generic text.
        return "gg failed";
    }
}
