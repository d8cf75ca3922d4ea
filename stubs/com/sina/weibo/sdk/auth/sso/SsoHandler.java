/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served on Maven Central): Weibo is never installed here; sign-in ends as cancelled, nothing is sent. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
    }

    /** Without Weibo the authorization ends at once as cancelled. */
    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        listener.cancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null) listener.cancel();
    }
}
