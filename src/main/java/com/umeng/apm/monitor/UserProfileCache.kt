package com.umeng.apm.monitor

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject

/** UserDataCache (the cached profiles of other users) under the short names that its callers use. */
object UserProfileCache {
    @JvmField
    val a: UserProfileCache = this

    /** Caches a user's profile (head_img_url, nickname, bedge_img_url, memo_name) for three days. */
    @JvmStatic
    fun a(userId: String, data: JSONObject) = UserDataCache.putUserData(userId, data)

    /** The name to show for a user: the note name the user was given, else the nickname. */
    fun d(userId: String?): String {
        if (userId.isNullOrEmpty()) return ""
        val memo = UserDataCache.getUserMemoName(userId)
        return if (!TextUtils.isEmpty(memo)) memo else UserDataCache.getUserNickName(userId)
    }
}
