/*
 * Builds the key/value payload attached to outgoing IM pushes, while the push text itself is
 * returned as null. The payload holds the session type value and, for team and one-to-one
 * sessions, a session id. For one-to-one messages, every entry of the message's remote extension
 * is also copied in under its key as a string. A null message gives a null payload.
 */
package com.umeng.umzid.pro;

import android.text.TextUtils;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the push payload that ImPushClickHandler reads back when a notification is clicked.
 */
public class ImPushPayloadProvider implements CustomPushContentProvider {

    @Override
    public String getPushContent(IMMessage message) {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        return a(message);
    }

    private Map<String, Object> a(IMMessage message) {

        if (message == null) {
            return null;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("sessionType", message.getSessionType().getValue());
        String sessionId = "";
        if (message.getSessionType() == SessionTypeEnum.Team) {
            // Team sessions use the session id and one-to-one sessions use the sender's account.
            // Other session types leave it empty and get no sessionID key.
            sessionId = message.getSessionId();
        } else if (message.getSessionType() == SessionTypeEnum.P2P) {
            sessionId = message.getFromAccount();

            // PUSH扩展字段拆解
            Map<String, Object> remoteExt = message.getRemoteExtension();
            if (remoteExt != null) {
                for (Map.Entry<String, Object> entry : remoteExt.entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    data.put(String.valueOf(key), value);
                }
            }
        }

        // Put after the extension copy, so this value replaces any extension entry named
        // sessionID. An extension key named sessionType, however, replaces the value put earlier.
        if (!TextUtils.isEmpty(sessionId)) {
            data.put("sessionID", sessionId);
        }

        return data;
    }
}
