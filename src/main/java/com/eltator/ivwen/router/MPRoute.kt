/*
 * Opens the editor screens through ARouter, each under a fixed request code, and keeps the
 * caller's result handler until it is claimed. Most launch methods pass the request code both to
 * navigation and as the "resquest_code" extra. They store the MPActivityResult under that code
 * only once ARouter reports arrival. getCallBack hands a stored handler back once and removes it,
 * so each handler answers one launch. The constructor is private, so get() is the only way in and
 * every caller shares one callback map.
 */
package com.eltator.ivwen.router

import android.app.Activity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.R
import com.eltator.ivwen.mpcommon.bean.other.VoteInfo
import com.umeng.apm.monitor.SafeJsonGetters
import java.io.Serializable

class MPRoute private constructor() {

    /**
     * Maps request code to pending handler. Each method uses its own fixed code (1002, 1011, 1016,
     * 1018 to 1021). Launching the same screen again before the earlier result is claimed
     * therefore replaces the earlier handler.
     */
    private val callbacks = HashMap<Int, MPActivityResult>()

    /**
     * Removes as it reads, so a second call with the same code returns null, as does any code that
     * was never stored.
     */
    fun getCallBack(requestCode: Int): MPActivityResult? {
        val callback = this.callbacks[requestCode]
        this.callbacks.remove(requestCode)
        return callback
    }


    // 文字编辑
    fun articleTextEdit(
        activity: Activity,
        limit: Int,
        orgText: String,
        canEmpty: Boolean,
        growthData: String,
        articleSourceType: String,
        analytics_mainpage: String,
        activityResult: MPActivityResult,
        popupFromBottom: Boolean = false) {
        val requestCode = 1002
        // The request code goes in here as the "resquest_code" extra and again below as the
        // navigation request code, so both carry 1002.
        val postcard = ARouter.getInstance().build("/edit/text")
            .withInt("resquest_code", requestCode)
            .withInt("limit", limit)
            .withString("org_text", orgText)
            .withBoolean("can_empty", canEmpty)
            .withString("growth_data", growthData)
            .withString("analytics_mainpage", analytics_mainpage)
            .withString("articleSourceType", articleSourceType)
        // The bottom-up animation is added only on request; withTransition changes this postcard
        // in place, so its return value can be dropped.
        if (popupFromBottom){
            postcard.withTransition(R.anim.popwindow_bottom_enter_f,R.anim.selectposition_alpha_f)
        }
        // Passing the Activity and a request code makes ARouter start the screen for a result,
        // which is delivered to that activity's onActivityResult.
        postcard.navigation(activity, requestCode,
            object: com.alibaba.android.arouter.facade.callback.NavigationCallback {
                override fun onLost(postcard: Postcard) {
                }

                override fun onFound(postcard: Postcard) {
                }

                override fun onInterrupt(postcard: Postcard) {
                }

                // The handler is stored only on arrival, so a lost or interrupted route leaves no
                // entry and getCallBack(1002) returns null.
                override fun onArrival(postcard: Postcard) {
                    callbacks[requestCode] = activityResult
                }
            }
        )
    }

    /**
     * Same as the full overload with an empty articleSourceType.
     */
    fun linkEdit(activity: Activity, dbid: Int, link: String, linkDesc: String, isAdd: Boolean){
        this.linkEdit(activity, dbid, link, linkDesc, isAdd, "")
    }

    // 链接编辑
    fun linkEdit(activity: Activity, dbid: Int, link: String, linkDesc: String, isAdd: Boolean, articleSourceType: String){
        // Launches under 1003 without storing a handler or adding a "resquest_code" extra, so
        // getCallBack(1003) always returns null.
        val requestCode = 1003
        ARouter.getInstance().build("/link/edit")
            .withInt("dbid", dbid)
            .withString("link", link)
            .withString("link_desc", linkDesc)
            .withBoolean("is_add", isAdd)
            .withString("articleSourceType", articleSourceType)
            .navigation(activity, requestCode)
    }


    /**
     * description 打开定位选择界面
     **/
    fun locationOperation(activity: Activity, needNoLocation: Boolean, needLocationBitmap:Boolean, mainPage: String, location: JSONObject?, activityResult: MPActivityResult){
        // This screen always slides up from the bottom, unlike articleTextEdit and subtitleEdit,
        // where the animation is optional.
        val requestCode = 1016
        ARouter.getInstance().build("/edit/location")
            .withTransition(R.anim.popwindow_bottom_enter_f,R.anim.selectposition_alpha_f)
            .withBoolean("needNoLocationEntrance", needNoLocation)
            .withBoolean("needLocationBitmap", needLocationBitmap)
            .withString("mainPage",mainPage)
            .withInt("resquest_code",requestCode)
            .let{
                // The location is sent as fastjson text only when given; with null, the "location"
                // extra is left out rather than set to null.
                if (location!=null) it.withString("location", location.toJSONString()) else it
            }
            .navigation(activity,requestCode,object :
                com.alibaba.android.arouter.facade.callback.NavigationCallback {
                override fun onLost(postcard: Postcard) {
                }

                override fun onFound(postcard: Postcard) {
                }

                override fun onInterrupt(postcard: Postcard) {
                }

                override fun onArrival(postcard: Postcard) {
                    callbacks[requestCode] = activityResult
                }
            })
    }


    /**
     * A null voteInfo is passed on as a null Serializable extra, and growthData goes under the key
     * "growthData", not the "growth_data" used by articleTextEdit.
     */
    fun articleVoteEdit(activity: Activity, voteInfo: VoteInfo?, growthData: String, activityResult: MPActivityResult){
        val requestCode = 1011
        ARouter.getInstance().build("/tools/vote").withInt("resquest_code",requestCode)
            .withTransition(R.anim.popwindow_bottom_enter_f,R.anim.selectposition_alpha_f)
            .withSerializable("voteInfo", voteInfo as Serializable?)
            .withString("growthData", growthData)
            .navigation(activity,requestCode,object :
                com.alibaba.android.arouter.facade.callback.NavigationCallback {
                override fun onLost(postcard: Postcard) {
                }

                override fun onFound(postcard: Postcard) {
                }

                override fun onInterrupt(postcard: Postcard) {
                }

                override fun onArrival(postcard: Postcard) {
                    callbacks[requestCode] = activityResult
                }
            })

    }

    fun subtitleEdit(activity: Activity, jsonObject: JSONObject, activityResult: MPActivityResult, popupFromBottom: Boolean = false){
        val requestCode = 1018

        // Copies six string fields out of jsonObject into extras of the same names, each read
        // through SafeJsonGetters.a with the flag true.
        val postcard = ARouter.getInstance().build("/edit/subtitle")
            .withInt("resquest_code",requestCode)
            .withString("text",SafeJsonGetters.a(jsonObject,"text",true))
            .withString("subtitle_align",SafeJsonGetters.a(jsonObject,"subtitle_align",true))
            .withString("subtitle_color",SafeJsonGetters.a(jsonObject,"subtitle_color",true))
            .withString("subtitle_font_size",SafeJsonGetters.a(jsonObject,"subtitle_font_size",true))
            .withString("subtitle_style_id",SafeJsonGetters.a(jsonObject,"subtitle_style_id",true))
            .withString("articleSourceType",SafeJsonGetters.a(jsonObject, "articleSourceType",true))
        if (popupFromBottom){
            postcard.withTransition(R.anim.popwindow_bottom_enter_f,R.anim.selectposition_alpha_f)
        }
        postcard.navigation(activity,requestCode,object :
                com.alibaba.android.arouter.facade.callback.NavigationCallback {
                override fun onLost(postcard: Postcard) {
                }

                override fun onFound(postcard: Postcard) {
                }

                override fun onInterrupt(postcard: Postcard) {
                }

                override fun onArrival(postcard: Postcard) {
                    callbacks[requestCode] = activityResult
                }
            })
    }

    /**
     * Passes mainPage under "main_page", whereas locationOperation uses the key "mainPage".
     */
    fun audioRecordEdit(activity: Activity, mainPage: String, activityResult: MPActivityResult){
        val requestCode = 1019
        ARouter.getInstance().build("/edit/audio")
            .withString("main_page", mainPage)
            .withInt("resquest_code",requestCode)
            .withTransition(R.anim.popwindow_bottom_enter_f,R.anim.selectposition_alpha_f)
            .navigation(activity,requestCode,object :
                com.alibaba.android.arouter.facade.callback.NavigationCallback {
                override fun onLost(postcard: Postcard) {
                }

                override fun onFound(postcard: Postcard) {
                }

                override fun onInterrupt(postcard: Postcard) {
                }

                override fun onArrival(postcard: Postcard) {
                    callbacks[requestCode] = activityResult
                }
            })
    }

    fun audioRecordAddUpload(activity: Activity, activityResult: MPActivityResult){
        val requestCode = 1020
        // Carries no data but the request code 1020.
        ARouter.getInstance().build("/edit/insertaudio")
            .withTransition(R.anim.popwindow_bottom_enter_f,R.anim.selectposition_alpha_f)
            .withInt("resquest_code", requestCode)
            .navigation(activity,requestCode,object :
                com.alibaba.android.arouter.facade.callback.NavigationCallback {
                override fun onLost(postcard: Postcard) {
                }

                override fun onFound(postcard: Postcard) {
                }

                override fun onInterrupt(postcard: Postcard) {
                }

                override fun onArrival(postcard: Postcard) {
                    callbacks[requestCode] = activityResult
                }
            })
    }
    fun audioInsertInArticlePreview(activity: Activity, maskId: String, activityResult: MPActivityResult){
        val requestCode = 1021
        // Opens the preview route for maskId with the fixed "from" value 3 and request code 1021.
        ARouter.getInstance().build("/article/noaction/preview")
            .withInt("resquest_code",requestCode)
            .withString("maskId",maskId)
            .withInt("from",3)
            .navigation(activity,requestCode,object :
                com.alibaba.android.arouter.facade.callback.NavigationCallback {
                override fun onLost(postcard: Postcard) {
                }

                override fun onFound(postcard: Postcard) {
                }

                override fun onInterrupt(postcard: Postcard) {
                }

                override fun onArrival(postcard: Postcard) {
                    callbacks[requestCode] = activityResult
                }
            })
    }

    /**
     * Holds the one shared instance; the nested object is initialized on first use, so MPRoute is
     * created on the first get() and reused after that.
     */
    private object RouteHolder {
        private val sharedRoute = MPRoute()
        fun getSharedRoute(): MPRoute {
            return sharedRoute
        }
    }

    companion object {
        /**
         * The only way to obtain an MPRoute, since the constructor is private.
         */
        fun get(): MPRoute {
            return RouteHolder.getSharedRoute()
        }
    }
}
