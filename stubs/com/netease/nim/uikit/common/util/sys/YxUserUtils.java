// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.common.util.sys;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the signed-in user chats with, in memory: those followed (the "attention" list) and those already
 * registered with the chat server.
 */
public final class YxUserUtils {
    private static final List<String> attentionUserIds = new ArrayList<>();
    private static final List<String> registeredUsers = new ArrayList<>();

    private YxUserUtils() {
    }

    public static List<String> getAttensionUserIdList() {
        return attentionUserIds;
    }

    public static List<String> getHxuserList() {
        return registeredUsers;
    }

    public static void addRegisterHxUser(String account) {
        if (!registeredUsers.contains(account)) registeredUsers.add(account);
    }
}
