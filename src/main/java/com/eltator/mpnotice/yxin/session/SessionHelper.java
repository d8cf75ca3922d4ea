package com.eltator.mpnotice.yxin.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the IM conversations in the UI kit's chat screens: a private chat with one account (its
 * extension carries the other side's name and picture, e.g. "nickNameTo", "headImgTo") or a team chat.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    /** Called once the IM SDK is set up; the app adds no session customization of its own. */
    public static void init() {
    }

    /** The private chat with [targetId], opened from a profile or a notice (params: the other side's name, avatar, badge). */
    public static void startSession(Context context, String targetId, Map<String, String> params) {
        Map<String, Object> extension = new HashMap<>();
        if (params != null) {
            extension.putAll(params);
        }
        startP2PSession(context, targetId, extension);
    }

    public static void startP2PSession(Context context, String account, Map<String, Object> extension) {
        NimUIKit.startP2PSession(context, account, extension);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }
}
