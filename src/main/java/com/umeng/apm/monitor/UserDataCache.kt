/*
 * Caches each user's profile JSON in the store under the raw user id and stamps it at write time
 * with an expire_time three days ahead. Reads parse the stored text, return an empty object when
 * it is missing, cannot be parsed or has expired, and, when updateCache is true, call
 * MPUserService.clearUserInfo for missing or expired users. Each field getter returns one string
 * field from that result. Empty user ids return "" without reading the store.
 */
package com.umeng.apm.monitor

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mine.MPUserService
import com.eltator.ivwen.storage.IStore
import com.eltator.ivwen.storage.StoreManager

object UserDataCache {

    private val store: IStore<*> = StoreManager.getDefaultMMKVInstance()

    init {
        //把之前的preference数据迁移到新的mmkv
        StoreManager.migrateSPToMMKV(StoreManager.getSPInstance(MPApplication.getInstance(), UserDataCache::class.java.simpleName), store)
    }

    /**
     * 有效时间三天
     */
    fun putUserData(userId: String, userData: JSONObject) {
        if (!TextUtils.isEmpty(userId)) {
            // 86400000 ms is one day, so ×3 is 259,200,000 ms, which fits in Int before it is
            // added to the Long time. The stamp is also written into the caller's own userData
            // object.
            userData["expire_time"] = System.currentTimeMillis() + 86400000 * 3
            store.putString(userId, userData.toJSONString())
        }
    }

    /**
     * @param updateCache 是否更新缓存 true--更新缓存
     */
    fun getUserData(userId: String, updateCache: Boolean = false): JSONObject {
        val json = store.getString(userId, "")
        var jsonObject: JSONObject
        if (!TextUtils.isEmpty(json)) {
            jsonObject = try {
                // A parse error, or a null result via the elvis, yields an empty object, so
                // callers never receive null.
                JSONObject.parseObject(json)
            } catch (e: Exception) {
                JSONObject()
            } ?: JSONObject()
            val expireTime = JsonFieldReader.getLong(jsonObject, "expire_time", true)
            // An entry written at time T counts as expired once the current time passes T +
            // 259,200,000.
            if (expireTime < System.currentTimeMillis()) {
                if (updateCache) {
                    MPUserService.clearUserInfo(userId)
                }
                // With updateCache false, the stale entry stays stored and only this return value
                // is emptied.
                jsonObject = JSONObject()
            }
        } else {
            // A missing entry is handled like an expired one: it triggers the clear only when
            // updateCache is true.
            if (updateCache) {
                MPUserService.clearUserInfo(userId)
            }
            jsonObject = JSONObject()
        }
        return jsonObject
    }

    fun getUserHeadImage(userId: String): String {
        return if (!TextUtils.isEmpty(userId)) {
            // This is the only getter that passes updateCache true, so reading the head image can
            // trigger clearUserInfo, while the other getters cannot.
            JsonFieldReader.getString(getUserData(userId, true), "head_img_url", true)
        } else {
            ""
        }
    }

    fun getUserNickName(userId: String): String {
        return if (!TextUtils.isEmpty(userId)) {
            JsonFieldReader.getString(getUserData(userId), "nickname", true)
        } else {
            ""
        }
    }

    /**
     * 用户备注名
     */
    fun getUserMemoName(userId: String): String {
        return if (!TextUtils.isEmpty(userId)) {
            JsonFieldReader.getString(getUserData(userId), "memo_name", true)
        } else {
            ""
        }
    }

    /**
     * 获取用户徽章图片
     */
    fun getUserBedgeImg(userId: String): String {
        return if (!TextUtils.isEmpty(userId)) {
            JsonFieldReader.getString(getUserData(userId), "bedge_img_url", true)
        } else {
            ""
        }
    }
}
