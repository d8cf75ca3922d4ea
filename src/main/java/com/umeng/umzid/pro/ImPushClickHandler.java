/*
 * Opens the main tab activity when a mixed-push notification is tapped. It passes the payload
 * values under nickName_ and headImg_ (each suffixed with the session id) and sessionID as intent
 * extras.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.content.Intent;

import com.umeng.apm.monitor.AppLog;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.umeng.apm.monitor.AppLog;

import java.util.Map;

public class ImPushClickHandler implements MixPushMessageHandler {

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> content) {
        try {
            // The activity class is loaded by name. If loading fails, or anything else in this
            // block throws (a null content map included), the exception is swallowed and true is
            // still returned.
            Class<?> clz = Class.forName("com.eltator.ivwen.home.MainTabActivity");
            Intent intent = new Intent(context, clz);
            // Needed because the context is not necessarily an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String sessionID = content.get("sessionID");
            // These keys carry the session id as a suffix, matching entries copied into the
            // payload by ImPushPayloadProvider. A missing "sessionID" looks up "nickName_null".
            intent.putExtra("nickName", content.get("nickName_" + sessionID));
            intent.putExtra("headImg", content.get("headImg_" + sessionID));
            intent.putExtra("sessionID", content.get("sessionID"));
            context.startActivity(intent);
            AppLog.d("yunxin:click", "onNotificationClicked");
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean cleanMixPushNotifications(int type) {
        return false;
    }

}
