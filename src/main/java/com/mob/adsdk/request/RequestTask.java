/*
 * Performs one request to a URL with the given headers on whatever thread runs it, then hands the
 * outcome to MessageDispatcher, which calls onDone with the message. Code 1 carries the
 * HttpResult, which is only logged; code 2 carries the throwable, which goes to the
 * FailureCallback, so the callback hears only about failures.
 */
package com.mob.adsdk.request;

import android.os.Message;

import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.bridge.NamedValue;
import com.mob.adsdk.utils.HttpResult;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.UICallback;

import java.util.ArrayList;

public final class RequestTask implements UICallback, Runnable {

    private String url;
    private ArrayList<NamedValue<String>> headers;
    private FailureCallback callback;

    public RequestTask(String url, ArrayList<NamedValue<String>> headers, FailureCallback callback) {
        this.url = url;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            new NetworkHelper();
            // No request body is passed; only the URL, headers and a config built from 30 are
            // used.
            final HttpResult result = NetworkHelper.request(this.url, null, this.headers, NetworkHelper.createConfig(30));
            final Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            MessageDispatcher.getInstance().sendMessage(msg, this);
        } catch (final Throwable t) {
            final Message msg = new Message();
            msg.what = 2;
            msg.obj = t;
            MessageDispatcher.getInstance().sendMessage(msg, this);
        }
    }

    @Override
    public void onDone(final Message msg) {
        try {
            // These codes pair with the two messages built in run.
            if (msg.what == 1) {
                HttpResult res = (HttpResult) msg.obj;
                if (res != null) {
                    MobAdLogger.i(res.body);
                }
            }else if (msg.what == 2) {
                // A null callback or an exception it throws is swallowed by the catch below, so
                // failures there pass silently.
                callback.onFailure((Throwable) msg.obj);
            }
        }catch (Throwable t) {}
    }
}
