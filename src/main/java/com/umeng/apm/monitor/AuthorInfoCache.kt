package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** Keeps the profile fields of an author seen on a page in the shared user cache (UserDataCache). */
object AuthorInfoCache {
    @JvmStatic
    fun update(authorId: String, member: JSONObject) = UserDataCache.putUserData(authorId, member)
}
