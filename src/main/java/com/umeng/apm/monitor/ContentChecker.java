/*
 * Sends text to a server check and reports the outcome only through ContentCallback; checkContent
 * itself returns nothing.
 */
package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;

public class ContentChecker {

    public static void checkContent(String article, final ContentCallback callback) {
        // A default user gets code 1006 at once, and no request is sent.
        if (AccountPrefs.getInstance().isDefaultUser()) {
            callback.onError(1006);
            return;
        }
        JSONObject params = new JSONObject();
        params.put("content", article);
        MPApplication.getInstance().appComponent().api().a(PaymentService.class).checkContent(params).safeSubscribe(new ApiSubscriber() {

            @Override
            public void onError(Throwable e) {
                // Any transport or parse error becomes code 9003, and the Throwable is dropped.
                callback.onError(9003);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Missing fields fall back to an empty charge and state 0, so onResult still runs
                // on a bare {} reply.
                String charge = data.containsKey("charge") ? data.getString("charge") : "";
                int state = data.containsKey("state") ? data.getIntValue("state") : 0;
                callback.onResult(charge, state);
            }

            @Override
            public void onFailure(int statusCode) {
                // The server's status code passes through unchanged, so onError may receive 1006,
                // 9003 or any server code.
                callback.onError(statusCode);
            }

        });
    }

    public interface ContentCallback {

        void onResult(String charge, int state);

        void onError(int code);
    }

}
