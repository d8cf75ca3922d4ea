/*
 * Receives the result of each evaluateJavascript call and writes it to the log with a fixed
 * prefix.
 */
package com.zenroto.sdk.essent.module.H5;

import android.webkit.ValueCallback;

import com.zenroto.sdk.support.LogUtils;

class JsResultCallback implements ValueCallback {
    final H5AdPresenter presenter;

    JsResultCallback(H5AdPresenter presenter) {
        this.presenter = presenter;
    }

    public void logJsResult(String s) {
        LogUtils.print("js ret--->" + s);
    }

    @Override
    public void onReceiveValue(Object obj) {
        // evaluateJavascript delivers its result as a String, so this cast holds.
        logJsResult((String) obj);
    }
}
