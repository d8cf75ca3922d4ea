/*
 * Rewrites router paths before navigation. forString first looks the path up in a JSON map stored
 * under "AB_TEST_TYPE2", stripping scheme and query from any hit. Otherwise it falls back to a
 * fixed table of old-to-new paths. forUri applies the same mapping to a Uri's path. preProcess
 * turns http and https addresses into a postcard for the in-app browser route carrying the full
 * URL.
 */
package com.eltator.ivwen.router.service

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.service.PathReplaceService
import com.alibaba.fastjson.JSON
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GlobalKvStore

/**
 * @des 路由path的拦截
 */
class PathReplaceServiceImpl : PathReplaceService {

    override fun forUri(uri: Uri): Uri {
        val uriStr = uri.toString()
        val oldPath = uri.path
        val forString = forString(oldPath)
        if (oldPath == forString) {
            return uri
        }
        // The old path text is replaced wherever it occurs in the whole URI string, not only in
        // the path component.
        return Uri.parse(uriStr.replace(oldPath, forString))
    }

    override fun forString(path: String): String {
        var target = path
        val string = GlobalKvStore.a.b("AB_TEST_TYPE2", "")
        if (!TextUtils.isEmpty(string)) {
            val jsonObject = JSON.parseObject(string)
            if (jsonObject != null) {
                var value = SafeJsonGetters.a(jsonObject, "meipian:/" + path, true)
                if (!TextUtils.isEmpty(value)) {
                    //去掉scheme
                    if (value.contains("://")) {
                        val indexOf = value.indexOf("://")
                        value = value.substring(indexOf + 2)
                    }

                    //去除参数
                    if (value.contains("?")) {
                        val indexOf = value.indexOf("?")
                        // Drops the query, e.g. "/edit/article?id=1" becomes "/edit/article".
                        value = value.substring(0, indexOf)
                    }
                }
                if (!TextUtils.isEmpty(value)) {
                    return value
                }
            }
        }
        // Static fallback used when the stored map is absent or has no entry; paths not listed are
        // returned as given.
        when (path) {
            "/activity/detail","/topic/detail" -> {
                target = "/collection/detail"
            }
            "/article/edit"->{
                target = "/edit/article"
            }
            "/map/guidance"->{
                target = "/edit/location/full"
            }
            "/images/video"->{
                target = "/album/edit"
            }
            "/user/main_login"->{
                target = "/account/mainlogin"
            }
            "/map/location"->{
                target = "/edit/location"
            }
            "/ntalker/help"->{
                target = "/chat/customer"
            }
            "/videos/player"->{
                target = "/videos/pager"
            }
        }
        return target
    }

    fun preProcess(path: String): Postcard? {
        return preProcess(Uri.parse(path))
    }

    fun preProcess(uri: Uri): Postcard? {
        val scheme = uri.scheme
        if ("http" == scheme || "https" == scheme) {
            val middlePath = "/browser/general";
            return Postcard(
                middlePath,
                extractGroup(middlePath)
            )
                .withString("url", uri.toString());
        }
        return null
    }

    override fun init(context: Context?) {
    }

    /**
     * extract group from path
     *
     * @param path router
     * @return path's group
     */
    private fun extractGroup(path: String?): String? {
        // The group is the first path segment: "/browser/general" gives "browser", while
        // "/browser" has no second slash and gives "default".
        if (TextUtils.isEmpty(path) || !path!!.startsWith("/")) {
            return null
        }
        try {
            var defaultGroup: String? = null
            val index = path.indexOf("/", 1)
            if (index != -1) {
                defaultGroup = path.substring(1, index)
            }
            return if (TextUtils.isEmpty(defaultGroup)) {
                "default"
            } else {
                defaultGroup
            }

        } catch (e: Exception) {
            return null
        }

    }
}
