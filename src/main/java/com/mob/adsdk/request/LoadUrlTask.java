package com.mob.adsdk.request;

import android.os.Message;

import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.utils.HttpResult;
import com.mob.adsdk.utils.UICallback;

/** GETs one url off the main thread and hands the result to the callback on the main thread. */
public final class LoadUrlTask implements Runnable {
    private final String url;
    private final NetworkCallback<HttpResult> callback;

    public LoadUrlTask(String url, NetworkCallback<HttpResult> callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            final HttpResult result = NetworkHelper.request(url, null, null, NetworkHelper.createConfig(30));
            MessageDispatcher.getInstance().post(new UICallback() {
                @Override
                public void onDone(Message msg) {
                    callback.onResponse(result);
                }
            });
        } catch (final Throwable t) {
            MessageDispatcher.getInstance().post(new UICallback() {
                @Override
                public void onDone(Message msg) {
                    callback.onFailure(t);
                }
            });
        }
    }
}
