package com.mob.adsdk.draw;

import android.view.View;

public interface AdInteractionListener {
    void onAdClicked(View view);

    void onAdCreativeClick(View view);

    void onAdShow();
}
