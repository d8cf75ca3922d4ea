/*
 * Writes the login token under the key "token" in the shared "Demo" preferences file with a
 * synchronous commit; unlike NotificationPrefs, this file name does not include the current
 * account.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltator.mpnotice.yxin.YunXinState;

/**
 * 云信登录Token存取
 */
public class TokenStore {
    /**
     * 记录登录状态
     */
    public static void saveToken(String token) {
        saveValue("token", token);
    }

    private static void saveValue(String key, String value) {
        SharedPreferences.Editor editor = TokenStore.getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    static SharedPreferences getPrefs() {
        return YunXinState.getAppContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}
