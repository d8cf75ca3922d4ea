package com.mob.adsdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;

/** Lifecycle of the SDK's full-screen ad activity, forwarded to the ad it shows. */
public interface ACEvent {
    void onBeforeCreate(Bundle args);

    void onAfterCreate(Bundle args);

    void onResume();

    void onPause();

    void onStop();

    void onBackPressed();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);
}
