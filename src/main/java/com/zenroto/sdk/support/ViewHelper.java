package com.zenroto.sdk.support;

import android.widget.TextView;

public final class ViewHelper {
    public static void animateButton(TextView button) {
        UiUtils.animateButton(button);
    }
}
