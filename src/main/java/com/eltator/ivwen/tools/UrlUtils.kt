/*
 * Sorts link strings into numbered kinds and opens each kind on an ARouter route. getURLType first
 * checks the host against ConfigStore.a().S() and a fixed host list, then looks for path
 * substrings. openUrlActivity takes that number and calls one of the private extractors to pull an
 * id, a circle or talk value, or the __path__ source out of the link text. When an extractor
 * yields nothing, the link goes to the "/browser/inner" route instead. The object keeps no state
 * of its own; the share and FAQ links are built from the ConfigStore value each time.
 */
package com.eltator.ivwen.tools

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.mpfoundation.AppConfig
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import java.util.regex.Pattern

object UrlUtils {

    //--------------------------------- 官网跳转 ---------------------------------//
    val faqUrl: String
        get() = "https://" + ConfigStore.a().S() + "/platform/help-center"

    fun getShareColumnUrl(userId: String, containerId: Int): String {
        return "https://" + ConfigStore.a().S() + "/platform/person-column?author_id=" + userId + "&container=" + containerId
    }

    //------------------------------------------------------------------------------/

    @JvmStatic
    fun isMeipian(url: String): Boolean {

        // Empty input and links with no parsable host both give false. Otherwise the host must
        // equal one of the listed domains or be a subdomain of one, as isHostOf tests it.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val host = getHost(url) ?: return false
        // This value is read on every call. If it is null or blank, isHostOf rejects it and only
        // the fixed entries can match.
        val articleDomain = ConfigStore.a().S()
        if (isHostOf(host, articleDomain)
                || isHostOf(host, "a.alpha.example")
                || isHostOf(host, "a.beta.example")
                || isHostOf(host, "a.gamma.example")
                || isHostOf(host, "www.gamma.example")
                || isHostOf(host, "t-www.gamma.example")
                || isHostOf(host, "www.beta.example")
                || isHostOf(host, "www.alpha.example")
                || isHostOf(host, "print.gamma.example")
                || isHostOf(host, "t-print.gamma.example")
                || isHostOf(host, "www.mirror1.example")
                || isHostOf(host, "www.mirror2.example")
                || isHostOf(host, "www.mirror3.example")
                || isHostOf(host, "www.mirror4.example")
                || isHostOf(host, "www.mirror5.example")
                || isHostOf(host, "www.mirror6.example")
                || isHostOf(host, "www.mirror7.example")
                || isHostOf(host, "www.mirror8.example")
                || isHostOf(host, "www.mirror9.example")

                || isHostOf(host, "im.7x24cc.com")

        ) {
            return true
        }
        return false
    }

    private fun getHost(url: String): String? {
        val trimmed = url.trim()
        var host = Uri.parse(trimmed)?.host
        if (host.isNullOrEmpty()) {
            host = Uri.parse("http://$trimmed")?.host
        }
        return if (host.isNullOrEmpty()) null else host.lowercase()
    }

    private fun isHostOf(host: String, domain: String?): Boolean {
        // Normalizes the domain before comparing: "A.Beta.example:8080/x" becomes
        // "a.beta.example". The '/' is cut first, then the ':'.
        val d = (domain ?: "").trim().lowercase().substringBefore('/').substringBefore(':')
        if (d.isEmpty()) {
            return false
        }
        // The leading dot keeps "xa.beta.example" from matching "a.beta.example", while
        // "m.a.beta.example" still matches.
        return host == d || host.endsWith(".$d")
    }

    private fun urlHostMatches(url: String, domain: String): Boolean {
        val host = getHost(url) ?: return false
        return isHostOf(host, domain)
    }

    @JvmStatic
    fun getURLType(url: String): Int {
        if (TextUtils.isEmpty(url)) {
            return 1
        }

        // A custom-scheme link has no listed host, so it is tested here before any host check.
        if (url.startsWith("meipian://") && url.contains("/q")) {
            return 8
        }

        // 店铺
        if (urlHostMatches(url, "print.gamma.example")) {
            return 10
        }

        // 客服
        if (urlHostMatches(url, "im.7x24cc.com")) {
            return 15
        }

        if (isMeipian(url)) {
            if (url.contains("/ht")) {
                return 9
            } else if (url.contains("/qz")) {
                return 8
            } else if (url.contains("/app/http/redirect")) {
                return 7
            }else if (url.contains("/event/")) {
                return 4
            }else if (url.contains("/c/") || url.contains("/column/")) {
                return 3
            }else if (url.contains("/video/")) {
                return 5
            }else if (url.contains("/client/topic/detail/")) {
                return 6
            }else if (url.contains("/clientp/mydata") || url.contains("/stat/") || url.contains("/article/visit-data/")) {
                return 4
            }else if (url.contains("/t/")) {
                return 11
            }else if (url.contains("/short-video/")) {
                return 12
            }else if (url.contains("/raise/topic-detail/")) {
                return 13
            }else if (url.contains("/platform/person-column")) {
                return 14
            }
            else if (isArticle(url)) {
                return 2
            }
            else {
                return 4
            }
        }

        return 1
    }

    /**
     * True only when the path has exactly one segment and that segment passes isArticleId.
     * "/ab12cd" qualifies; "/a/ab12cd" does not.
     */
    private fun isArticle(url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri != null) {
            if (uri.pathSegments == null) return false
            if (1 == uri.pathSegments.size){
                return isArticleId(uri.pathSegments.first())
            }
        }
        return false
    }

    private fun isArticleId(idString: String?): Boolean {
        if (idString == null || idString.isBlank()) {
            return false
        }
        // Only lowercase letters and digits, 4 to 32 characters, so "AB12" and "ab1" are both
        // rejected.
        return Pattern.matches("^[a-z0-9]{4,32}$", idString)
    }

    /**
     * Only links that pass isMeipian get the bct.a() values appended as user_id and token; any
     * other link comes back unchanged. The separator is '&' if a '?' already appears anywhere in
     * the link, otherwise '?'.
     */
    fun getURLWithToken(url: String): String {
        if (isMeipian(url)) {
            return if (url.contains("?")) {
                "$url&user_id=${bct.a().i()}&token=${bct.a().j()}"
            } else {
                "$url?user_id=${bct.a().i()}&token=${bct.a().j()}"
            }
        }
        return url
    }

    @JvmStatic
    fun getArticleIDFromURL(url: String?): String {
        return getArticleId(url)
    }

    /**
     * Returns "" for null or non-article links. Otherwise it returns the single path segment that
     * isArticle has already checked.
     */
    @JvmStatic
    fun getArticleId(url: String?): String {
        var articleId: String = ""
        if (url != null) {
            val uri = Uri.parse(url)
            if (isArticle(url)) {
                uri.pathSegments.first()?.let { articleId = it };
            }
        }
        return articleId
    }

    /**
     * A null link opens nothing. Types 10, 14 and 15 open their routes with no fallback. Types 3,
     * 6, 8, 12 and 13 fall back to openWithWebActivity when their extractor returns "", and type 9
     * does so when the talk id is 0. Type 11 opens a general browser route, and type 2 opens the
     * article route with browseOtherFrom. All remaining codes, including 1, 4, 5 and 7, open the
     * inner web route.
     */
    @JvmStatic
    fun openUrlActivity(url: String?, activity: Activity?, browseOtherFrom: Int) {
        if (url == null) {
            return
        }
        AppLog.d("tag", "openUrlActivity and url is; $url")
        val uri = Uri.parse(url)
        if (uri == null) {
            openWithWebActivity(url)
            return
        }
        var urlType = getURLType(url)
        // Computed once up front, but only types 12, 13 and 2 pass it on as "__path__".
        val pathFrom = getUrlFromMsgPath(url)
        if(urlType ==10) {
            ARouter.getInstance().build("/mpbook/shop").withString("url", url).navigation()
            return
        }
        if (urlType == 3) {
            val id = getColumnIDFromURL(url)
            if (!TextUtils.isEmpty(id)) {
                ARouter.getInstance().build("/user/column").withString("author_id", id).navigation()
            } else {
                openWithWebActivity(url)
            }
            
        } else if (urlType ==8) {
            // 处理圈子的链接
            val id = getCircleIDFromURL(url)
            if(!TextUtils.isEmpty(id)) {
                ARouter.getInstance().build("/circle/detail").withString("circle_id", id).navigation()
            }else{
                openWithWebActivity(url)
            }
        }
        else if (urlType ==9) {
            // 处理圈子的链接
            val talkid = getTalkIDFromURL(url)
            // The circle id may be "" here. It is still passed along whenever the talk id is
            // non-zero.
            val circleid = getCircleIDFromURL(url)
            
            if(talkid!=0) {
                ARouter.getInstance().build("/circle/talk/detail")
                        .withString("talk_id", talkid.toString())
                        .withString("circle_id", circleid)
                        .navigation()
            }else{
                openWithWebActivity(url)
            }
        }else if(urlType ==11){
            val configPrefs = ConfigStore.a()
            // If ConfigStore.a().l() returns a non-empty string, that string is opened with a
            // fixed title instead of the tapped link.
            if(!TextUtils.isEmpty(configPrefs.l())) {
                ARouter.getInstance().build("/browser/general")
                        .withString("url", configPrefs.l())
                        .withString("title", "全部专题")
                        .navigation()
            }else {
                ARouter.getInstance().build("/browser/general")
                        .withString("url", url)
                        .navigation()
            }
        } else if (urlType ==6) {
            // 话题链接
            var id = getCollectionIDFromURL(url)
            if(!TextUtils.isEmpty(id)) {
                ARouter.getInstance().build("/topic/detail").withString("topic_id", id).navigation()
            } else {
                openWithWebActivity(url)
            }
        }else if (urlType ==12) {
            val id = getShortVideoMaskId(url)
            if(!TextUtils.isEmpty(id)) {
                ARouter.getInstance().build("/videos/pager")
                        .withString("mask_id", id)
                        .withString("single","1")
                        .withString("from", AppConfig.FROM_LINK)
                        .withString("__path__", pathFrom)
                        .navigation()
            } else {
                openWithWebActivity(url)
            }
        }else if (urlType ==13) {
            var id = getCollectionIDFromURL(url)
            if(!TextUtils.isEmpty(id)) {
                ARouter.getInstance().build("/collection/detail")
                        .withString("collection_id", id)
                        .withString("from", AppConfig.FROM_LINK)
                        .withString("__path__", pathFrom)
                        .navigation()
            } else {
                openWithWebActivity(url)
            }
        }else if (urlType ==14) {
            //个人栏目
            val card = ARouter.getInstance().build("/user/column")
            // Every query parameter of the link is copied onto the route as a string extra under
            // the same name.
            for (key in uri.queryParameterNames) {
                val value = uri.getQueryParameter(key)
                card?.withString(key, value)
            }
            card?.navigation()
        }
        else if (urlType ==2) {
            var id = getArticleId(url)
            ARouter.getInstance().build("/article/detail")
                    .withString("mask_id", id)
                    .withString("__path__", pathFrom)
                    .withInt("browse_from",browseOtherFrom)
                    .navigation()
        } else if (urlType ==15) {
            ARouter.getInstance().build("/chat/customer")
                    .navigation()
        }
        else{
            // 普通 http url，直接打开一个 webview 打开
            openWithWebActivity(url)
        }
    }

    /**
     * The common fallback for every kind that cannot be opened on a native route.
     */
    private fun openWithWebActivity(url: String) {
        ARouter.getInstance().build("/browser/inner")
                .withString("url", url)
                .navigation()
    }

    private fun getCollectionIDFromURL(url: String): String {
        var id = "";
        try {
            var url = url
            if (url.contains("http://"))
                url = url.replace("http://", "")
            if (url.contains("https://"))
                url = url.replace("https://", "")
            if (url.contains("/")) {
                if (url.contains("?")) {
                    id = url.substring(url.lastIndexOf("/", url.indexOf("?")) + 1, url.indexOf("?"))
                } else if (url.contains("&")) {
                    id = url.substring(url.lastIndexOf("/", url.indexOf("&")) + 1, url.indexOf("&"))

                } else {
                    id = url.substring(url.lastIndexOf("/") + 1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Text without any '/' returns "", as does any exception raised inside the try block.
        return id
    }

    @JvmStatic
    fun getColumnIDFromURL(url: String): String {
        var id = "";
        try {
            var url = url
            if (url.contains("http://"))
                url = url.replace("http://", "")
            if (url.contains("https://"))
                url = url.replace("https://", "")
            if (url.contains("/c/")) {
                if (url.contains("?")) {
                    // The id starts right after the first "/c/" and runs to the first '?' or '&'.
                    // If that '?' comes before "/c/", substring throws, and the catch leaves the
                    // id as "".
                    id = url.substring(url.indexOf("/c/") + 3, url.indexOf("?"))
                } else if (url.contains("&")) {
                    id = url.substring(url.indexOf("/c/") + 3, url.indexOf("&"))

                } else {
                    id = url.substring(url.indexOf("/c/") + 3)
                }
            }

            // Cuts trailing path parts, so "42/home" from ".../c/42/home?x=1" becomes "42". A link
            // that only contains "/column/" has no "/c/" and yields "".
            if(!TextUtils.isEmpty(id)) {
                if (id.contains("/")) {
                    id = id.substring(0, id.indexOf("/"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return id
    }

    private fun getCircleIDFromURL(url: String): String {
        var id = "";
        try {
            // The whole link is lowercased, so the "circleid" key matches in any letter case, but
            // the returned value is lowercase too.
            var url = url.lowercase()
            if(url.startsWith("meipian://")){
                return Uri.parse(url).lastPathSegment ?: ""
            }
            if (url.contains("http://"))
                url = url.replace("http://", "")
            if (url.contains("https://"))
                url = url.replace("https://", "")

            var circleid = Uri.parse(url)?.getQueryParameter("circleid")
            if (TextUtils.isEmpty(circleid)) {
                return ""
            }
            return circleid ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return id
    }

    private fun getShortVideoMaskId(url: String): String {
        var id = "";
        try {
            // Follows the same steps as getCircleIDFromURL, but reads the "id" query parameter.
            // The result is lowercased as well.
            var url = url.lowercase()
            if(url.startsWith("meipian://")){
                return Uri.parse(url).lastPathSegment ?: ""
            }
            if (url.contains("http://"))
                url = url.replace("http://", "")
            if (url.contains("https://"))
                url = url.replace("https://", "")

            var id = Uri.parse(url)?.getQueryParameter("id")
            if (TextUtils.isEmpty(id)) {
                return ""
            }
            return id ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return id
    }

    /**
     * Custom-scheme links return their last path segment. Other links return the __path__ value if
     * it is non-empty, then "chat" if the path_from_msg key is present, and otherwise
     * "article_comment". "" comes back only when an exception is caught.
     */
    private fun getUrlFromMsgPath(url: String): String {
        var id = "";
        try {
            var url = url.lowercase()
            if(url.startsWith("meipian://")){
                return Uri.parse(url).lastPathSegment ?: ""
            }
            if (url.contains("http://"))
                url = url.replace("http://", "")
            if (url.contains("https://"))
                url = url.replace("https://", "")

            val uri = Uri.parse(url)
            var path: String? = uri?.getQueryParameter("__path__")
            if (!TextUtils.isEmpty(path)) {
                return path.toString()
            }
            else{
                val keys = uri.queryParameterNames
                if(keys.contains("path_from_msg")) {
                    return "chat"
                }
                return "article_comment"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return id
    }

    private fun getTalkIDFromURL(url: String): Int {
        var id = 0;
        try {
            var url = url.lowercase()
            if (url.contains("http://"))
                url = url.replace("http://", "")
            if (url.contains("https://"))
                url = url.replace("https://", "")
            val uri = Uri.parse(url)

            // A missing or non-numeric talkid makes parseInt throw. The catch then returns 0,
            // which openUrlActivity treats as no talk.
            var talkid = Integer.parseInt(uri.getQueryParameter("talkid"))
            id  = talkid ?: 0
            return id
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return id
    }


    /**
     * 根据浏览来源生成 ref 参数。
     */
    fun getUrlForm(browse_from: Int, articleID: String): String {

        // Each fragment begins with '&', so callers append it to a link that already has a query.
        // Codes without a case, such as 0 or 23, give "". Code 7 also carries the article id, as
        // in "&ref=launch&applaunch=ab12cd".
        var form = ""
        when (browse_from) {
            1, 10, 21, 22 -> {
                form = "&ref=discovery"
            }
            2 -> {
                form = "&ref=follow"
            }
            3 -> {
                form = "&ref=column"
            }
            4 -> {
                form = "&ref=search"
            }
            5, 6 -> {
                form = "&ref=favorite"
            }
            7 -> {
                form = "&ref=launch&applaunch=$articleID"
            }
            8, 11 -> {
                form = "&ref=other"
            }
            9, 20 -> {
                form = "&ref=article_inner_link"
            }
            12 -> {
                form = "&ref=push"
            }
            13 -> {
                form = "&ref=banner"
            }
            14 -> {
                form = "&ref=comment"
            }
            15 -> {
                form = "&ref=notice"
            }
            16 -> {
                form = "&ref=popup"
            }
            17 -> {
                form = "&ref=bulletin"
            }
            18 -> {
                form = "&ref=message"
            }
            19 -> {
                form = "&ref=url_scheme"
            }
        }

        return form
    }

    /**
     * The '?' test covers the whole string. So "a?x=1" with "y=2" gives "a?x=1&y=2", and "a" gives
     * "a?y=2"; params is appended as given.
     */
    fun addParams(url: String, params: String): String {
        if (url.contains("?")) {
            return "$url&$params"
        }
        return "$url?$params"
    }


}
