/*
 * Turns app links, web links and route paths into ARouter postcards and launches the screens they
 * match. Text containing "://" goes through buildWithSchemeAndParams, which takes the route from
 * between "://" and "?", copies the query parameters as string extras and adds fixed extras for a
 * few paths; plain paths go straight to ARouter. The launchers first resolve the route with
 * LogisticsCenter.completion and stop on NoRouteFoundException. Result-style launches either run
 * ARouter interceptors and hand off to the callback classes, or store a callback in a map under a
 * random code carried in the intent, which the started screen later claims once.
 */
package com.eltator.ivwen.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.facade.service.PathReplaceService
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.R
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.router.service.PathReplaceServiceImpl
import java.net.URLDecoder
import java.util.HashMap
import java.util.Random

object RouterWrapper {
    private val router: ARouter = ARouter.getInstance()

    fun buildWebUri(uri: Uri): Postcard? {
        val pathSegments = uri.pathSegments
        var path = uri.scheme + ":/"
        for (segment in pathSegments) {
            if (!segment.contains("-")) {
                path = "$path/$segment"
                continue
            }

            //argument
            val strArr = segment.split("-".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Only a segment that splits into exactly two parts is used. A segment such as a-b-c
            // (three parts) is skipped, and so is a- (one part once the trailing empty piece is
            // dropped).
            if (strArr.size == 2) {
                path += if (path.contains("?")) {
                    "&" + strArr[0] + "=" + strArr[1]
                } else {
                    "?" + strArr[0] + "=" + strArr[1]
                }
            }
        }
        return buildWithSchemeAndParams(path)
    }

    fun buildWithSchemeAndParams(path: String): Postcard? {
        if (TextUtils.isEmpty(path)) {
            return null
        }

        try {
            val uri = Uri.parse(path)
            var mainPath = path
            if (!TextUtils.isEmpty(path)) {
                if (path.contains("://")) {
                    // Adding 2 rather than 3 keeps the slash that ARouter paths begin with.
                    mainPath = path.substring(path.indexOf("://") + 2)
                }
                if (mainPath.contains("?")) {
                    mainPath = mainPath.substring(0, mainPath.indexOf("?"))
                }
            }

            // http and https URIs go whole to the web screen (the path service's preProcess), not by the extracted path.
            var postcard: Postcard? = if (uri.scheme == "http") {
                webPostcard(uri)
            } else if (uri.scheme == "https") {
                webPostcard(uri)
            } else if (RouterPathDefine.MP_ROUTER_METHOD_ALL.contains(mainPath)) {
                router.build("/method/activity")
            } else if (TextUtils.isEmpty(mainPath)) {
                null
            } else {
                router.build(mainPath)
            }

            //params
            val paraNames = uri.queryParameterNames
            // Each query parameter becomes a string extra. Only __experimentIds__ is URL-decoded
            // again, on top of the decoding that getQueryParameter already does.
            for (name in paraNames) {
                val value = uri.getQueryParameter(name)
                if (name == "__experimentIds__") {
                    postcard?.withString(name, URLDecoder.decode(value, "UTF-8"))
                } else {
                    postcard?.withString(name, value)
                }
            }

            //extra
            if (mainPath == "/videos/player") {
                postcard?.withString("single", "1")
            } else if (RouterPathDefine.MP_ROUTER_METHOD_ALL.contains(mainPath)) {
                postcard?.withString("old_uri", mainPath)
            } else if (mainPath == "/user/vipcenter/light" || mainPath == "/edit/cover/crop") {
                postcard?.withBoolean("newanim", true)
            }
            return postcard
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /** A web link goes to the web screen route that the app's path service names for it (ARouter takes paths only). */
    private fun webPostcard(uri: Uri): Postcard? =
        (router.navigation(PathReplaceService::class.java) as? PathReplaceServiceImpl)?.preProcess(uri)

    /** The postcard for an app link or a route path, as most screens ask for it; null for none. */
    @JvmStatic
    fun buildPostcard(path: String?): Postcard? = if (path == null) null else buildWithSchemeAndParams(path)

    fun buildWithSchemeAndParams(path: String, paramsIn: String): Postcard? {
        var scheme = path
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("://")) {
                scheme = path.substring(path.indexOf("://") + 2)
            }
            if (scheme.contains("?")) {
                scheme = scheme.substring(0, scheme.indexOf("?"))
            }
        }
        var postcard: Postcard? = null
        if (!TextUtils.isEmpty(scheme)) {
            postcard = router.build(scheme)
        }

        try {
            val uri = Uri.parse(path)
            val paraNames = uri.queryParameterNames
            val bundle = Bundle()
            for (name in paraNames) {
                var v = uri.getQueryParameter(name)
                if (TextUtils.equals(name, "url")) {
                    v = if (v!!.contains("?")) {
                        "$v&$paramsIn"
                    } else {
                        "$v?$paramsIn"
                    }
                }
                bundle.putString(name, v)
            }

            // When no route path could be taken from the text, postcard is null and the bundle is
            // dropped.
            postcard?.with(bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return postcard
    }

    /**
     * Text containing "://" is parsed as a link; anything else is used as a route path as it
     * stands. The newanim flag is read from the caller's bundle, not from the postcard's extras.
     */
    fun startActivity(activity: Activity, uri: String, bundle: Bundle?) {
        val postcard: Postcard?
        postcard = if (!TextUtils.isEmpty(uri) && uri.contains("://")) {
            buildWithSchemeAndParams(uri)
        } else {
            ARouter.getInstance().build(uri)
        }
        if (bundle != null) {
            val newUI = bundle.getBoolean("newanim", false)
            if (newUI == true) {
                postcard?.withTransition(R.anim.popwindow_bottom_enter_f, R.anim.selectposition_alpha_f)
            }
        }
        postcard?.let {
            if (bundle != null) {
                it.with(bundle)
            }
            it.navigation(activity)
        }
    }

    /**
     * Resolves the route first, so a missing route ends the call here, with a toast in debug
     * builds only and no callback. Otherwise ARouter's interceptors run, and
     * StartActivityForResultCallback launches the screen if they let the postcard through.
     */
    fun startActivityForResult(
            activity: Activity,
            uri: String,
            bundle: Bundle?,
            callback: AvoidOnResultHelper.ResultCallback?) {
        val postcard: Postcard?
        postcard = if (!TextUtils.isEmpty(uri) && uri.contains("://")) {
            buildWithSchemeAndParams(uri)
        } else {
            ARouter.getInstance().build(uri)
        }
        postcard?.let {
            if (bundle != null) {
                it.with(bundle)
            }

            var can = true
            try {
                LogisticsCenter.completion(postcard)
            } catch (ex: NoRouteFoundException) {
                can = false
                if (AppEnvironment.isDebug()) {
                    Toast.makeText(
                            activity, "There's no route matched!\n Path = [" + postcard.path + "]" +
                            "\n Group = [" + postcard.group + "]", Toast.LENGTH_SHORT
                    ).show()
                }
            }

            if (!can) {
            } else {
                ARouter.getInstance().navigation(InterceptorService::class.java).doInterceptions(
                        postcard,
                        StartActivityForResultCallback(bundle, activity, callback)
                )
            }
        }
    }

    /**
     * Follows the same flow as startActivityForResult. The caller's animations are set on the
     * postcard and also passed to the callback, which applies them after launching.
     */
    fun startActivityForResultWithTransition(
            activity: Activity,
            uri: String,
            bundle: Bundle?,
            enterAnim: Int,
            exitAnim: Int,
            callback: AvoidOnResultHelper.ResultCallback?) {
        val postcard: Postcard?
        postcard = if (!TextUtils.isEmpty(uri) && uri.contains("://")) {
            buildWithSchemeAndParams(uri)
        } else {
            ARouter.getInstance().build(uri)
        }
        postcard?.let {
            if (bundle != null) {
                it.with(bundle)
            }

            it.withTransition(enterAnim, exitAnim)

            var can = true
            try {
                LogisticsCenter.completion(postcard)
            } catch (ex: NoRouteFoundException) {
                can = false
                if (AppEnvironment.isDebug()) {
                    Toast.makeText(
                            activity, "There's no route matched!\n Path = [" + postcard.path + "]" +
                            "\n Group = [" + postcard.group + "]", Toast.LENGTH_SHORT
                    ).show()
                }
            }

            if (!can) {
            } else {
                ARouter.getInstance().navigation(InterceptorService::class.java).doInterceptions(
                        postcard,
                        StartActivityForResultWithTransitionCallback(bundle, enterAnim, exitAnim, activity, callback)
                )
            }
        }
    }

    /**
     * Pending callbacks, keyed by the random codes that the launched intent carries as
     * mp_life_code and mp_request_code. An entry stays here until the started screen claims it.
     */
    private var activityLifecycle = hashMapOf<Int, MPActivityLifecycleCallBack>()
    private var activityResult = hashMapOf<Int, ActivityResultCallback>()

    /**
     * 获取Activity生命周期监听
     */
    fun getMPActivityLifecycleCallBack(intent: Intent): MPActivityLifecycleCallBack? {
        // The entry is removed when it is read, so each callback is handed out at most once and a
        // second call for the same intent returns null. A value of -1 means the intent carries no
        // code.
        val requestCode = intent.getIntExtra("mp_life_code", -1)
        if (requestCode != -1) {
            val ar = activityLifecycle[requestCode]
            activityLifecycle.remove(requestCode)
            return ar
        }
        return null
    }

    /**
     * oldIntent is the intent the screen was started with and holds mp_request_code; intent is the
     * result data passed to the callback. Like the cancel variant, this claims the callback, so
     * only the first report for a launch reaches it.
     */
    fun onActivityResultOK(oldIntent: Intent, intent: Intent) {
        val alc = getMPActivityResultInfo(oldIntent)
        alc?.onResult(ActivityResult(Activity.RESULT_OK, intent))
    }

    fun onActivityResultCancel(oldIntent: Intent, intent: Intent) {
        val alc = getMPActivityResultInfo(oldIntent)
        alc?.onResult(ActivityResult(Activity.RESULT_CANCELED, intent))
    }

    /**
     * 获取Activity结果回调
     */
    fun getMPActivityResultInfo(intent: Intent): ActivityResultCallback? {
        // Uses the same claim-once lookup as getMPActivityLifecycleCallBack, keyed by
        // mp_request_code.
        val requestCode = intent.getIntExtra("mp_request_code", -1)
        if (requestCode != -1) {
            val acb = activityResult[requestCode]
            activityResult.remove(requestCode)
            return acb
        }
        return null
    }

    /**
     * Launches with a plain startActivity, not for result. The callback is stored under a fresh
     * code put into the intent and is reached only when the started screen calls
     * onActivityResultOK or onActivityResultCancel with its own intent.
     */
    fun startActivityForCallBack(
            activity: Activity,
            uri: String,
            bundle: Bundle?,
            callback: ActivityResultCallback
    ) {
        val postcard: Postcard?
        postcard = if (!TextUtils.isEmpty(uri) && uri.contains("://")) {
            buildWithSchemeAndParams(uri)
        } else {
            ARouter.getInstance().build(uri)
        }
        postcard?.let {
            if (bundle != null) {
                it.with(bundle)
            }

            var can = true
            try {
                LogisticsCenter.completion(postcard)
            } catch (ex: NoRouteFoundException) {
                can = false
                if (AppEnvironment.isDebug()) {
                    Toast.makeText(activity, "There's no route matched!\n Path = [" + postcard.path + "]" +
                            "\n Group = [" + postcard.group + "]", Toast.LENGTH_SHORT).show()
                }
            }

            if (!can) {
            } else {
                val requestCode = generateRequestCode()
                activityResult[requestCode] = callback
                val intent = Intent(activity, postcard.destination)
                intent.putExtras(postcard.extras)
                intent.putExtra("mp_request_code", requestCode)
                // Here newanim comes from the postcard extras, for example set by
                // buildWithSchemeAndParams for /user/vipcenter/light or passed in the bundle. When
                // true, it selects the slide-up enter animation.
                if (intent.getBooleanExtra("newanim", false)) {
                    activity.startActivity(intent)
                    activity.overridePendingTransition(
                            R.anim.popwindow_bottom_enter_f, R.anim.selectposition_alpha_f
                    )
                } else {
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Stores the callback and launches in the same way, but for a ready-made intent with no route
     * lookup.
     */
    fun startActivityForCallBack(
            activity: Activity,
            intent: Intent,
            callback: ActivityResultCallback
    ) {
        val requestCode = generateRequestCode()
        activityResult[requestCode] = callback
        intent.putExtra("mp_request_code", requestCode)
        if (intent.getBooleanExtra("newanim", false)) {
            activity.startActivity(intent)
            activity.overridePendingTransition(
                    R.anim.popwindow_bottom_enter_f, R.anim.selectposition_alpha_f
            )
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * Also registers an optional lifecycle callback under a second code. The result code is
     * already in activityResult when that code is drawn, so generateRequestCode cannot return the
     * same number for both.
     */
    fun startActivityForCallBack(
            activity: Activity,
            uri: String,
            bundle: Bundle?,
            callback: ActivityResultCallback,
            lifeCallBack: MPActivityLifecycleCallBack?
    ) {
        val postcard: Postcard?
        postcard = if (!TextUtils.isEmpty(uri) && uri.contains("://")) {
            buildWithSchemeAndParams(uri)
        } else {
            ARouter.getInstance().build(uri)
        }
        postcard?.let {
            if (bundle != null) {
                it.with(bundle)
            }

            var can = true
            try {
                LogisticsCenter.completion(postcard)
            } catch (ex: NoRouteFoundException) {
                can = false
                if (AppEnvironment.isDebug()) {
                    Toast.makeText(activity, "There's no route matched!\n Path = [" + postcard.path + "]" +
                            "\n Group = [" + postcard.group + "]", Toast.LENGTH_SHORT).show()
                }
            }

            if (!can) {
            } else {
                val requestCode = generateRequestCode()
                activityResult[requestCode] = callback
                val intent = Intent(activity, postcard.destination)
                intent.putExtras(postcard.extras)
                intent.putExtra("mp_request_code", requestCode)
                lifeCallBack?.let {
                    val alcc = generateRequestCode()
                    activityLifecycle[alcc] = lifeCallBack
                    intent.putExtra("mp_life_code", alcc)
                }
                if (intent.getBooleanExtra("newanim", false)) {
                    activity.startActivity(intent)
                    activity.overridePendingTransition(
                            R.anim.popwindow_bottom_enter_f, R.anim.selectposition_alpha_f
                    )
                } else {
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * The intent form of the method above, with no route lookup.
     */
    fun startActivityForCallBack(
            activity: Activity,
            intent: Intent,
            callback: ActivityResultCallback,
            lifeCallBack: MPActivityLifecycleCallBack?
    ) {
        val requestCode = generateRequestCode()
        activityResult[requestCode] = callback
        intent.putExtra("mp_request_code", requestCode)
        lifeCallBack?.let {
            val alcc = generateRequestCode()
            activityLifecycle[alcc] = lifeCallBack
            intent.putExtra("mp_life_code", alcc)
        }
        if (intent.getBooleanExtra("newanim", false)) {
            activity.startActivity(intent)
            activity.overridePendingTransition(
                    R.anim.popwindow_bottom_enter_f, R.anim.selectposition_alpha_f
            )
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * 生产唯一requestCode
     */
    private fun generateRequestCode(): Int {
        // Picks a random code from 0 to 65535 until it is not already used by a pending result
        // or lifecycle callback.
        val random = Random()
        var requestCode: Int
        while (true) {
            requestCode = random.nextInt(0x10000)
            if (!activityResult.containsKey(requestCode) && !activityLifecycle.containsKey(requestCode)) {
                break
            }
        }
        return requestCode
    }

    /**
     * Collects the query parameters whose names start and end with two underscores, such as
     * __experimentIds__. A null value is stored as "", and an empty or null url gives an empty
     * map.
     */
    fun getSourceKeyMap(url: String?): HashMap<String, String> {
        val keyMap = hashMapOf<String, String>()
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            uri?.let {
                for (name in it.queryParameterNames) {
                    if (name.startsWith("__") && name.endsWith("__")) {
                        val value = uri.getQueryParameter(name) ?: ""
                        keyMap[name] = value
                    }
                }
            }
        }
        return keyMap
    }

    /**
     * Selects the same parameters as getSourceKeyMap but puts them into a fastjson JSONObject.
     */
    fun getSourceKeyJSON(url: String?): JSONObject {
        val keyMap = JSONObject()
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            uri?.let {
                for (name in it.queryParameterNames) {
                    if (name.startsWith("__") && name.endsWith("__")) {
                        val value = uri.getQueryParameter(name) ?: ""
                        keyMap[name] = value
                    }
                }
            }
        }
        return keyMap
    }


    /**
     * Returns the class behind a route path. Completion fills in the destination; when no route
     * matches, the exception is only printed and the unfilled destination is returned.
     */
    fun getClassObject(path: String): Class<*>? {
        val postcard: Postcard?
        postcard = ARouter.getInstance().build(path)
        postcard?.let {
            try {
                LogisticsCenter.completion(postcard)
            } catch (ex: NoRouteFoundException) {
                ex.printStackTrace()
            }
        }

        return postcard?.getDestination()
    }
}
