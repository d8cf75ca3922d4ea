/*
 * Shows a native share board on behalf of a web page and reports the chosen channel back through
 * the page's callback. go resolves a host activity, builds the board from the page's title, brief,
 * image, url and platform lists, and wires two listeners: one reports finished shares, the other
 * routes item clicks. Two keys, private_message and transmit, leave the board's own handling and
 * run goToNoticeShare or goToMoment. Both first pass through OneKeyBindHelper.bindPhone, then
 * assemble a share JSON from params and open a routed screen. Other items run their pre_action and
 * action strings, either as calls into the page or as router navigations.
 */
package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.router.service.ContextService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.ui.MPShareViewListener
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.bct
import org.greenrobot.eventbus.EventBus

/**
 * A bridge service whose only entry point is go. The two private helpers are reached only from the
 * item click listener that go installs.
 */
class JsShareBoardService : BaseBridgeService() {

    /**
     * Builds the payload for sharing by private message and opens the notice share screen. Nothing
     * runs until OneKeyBindHelper calls continues, so the bind step gates the whole share. The
     * unchecked casts require params to hold a JSONArray under platforms_1 and a JSONObject under
     * opt.
     */
    private fun goToNoticeShare(activity: Activity, params: Map<String, Any>, callback: CallBackFunction?) {
        OneKeyBindHelper.bindPhone(activity, object : OneKeyBindHelper.ContinueCallback {
            override fun continues() {
                val platforms1 = params["platforms_1"] as JSONArray
                var shareCover = params["image"]
                var shareDesc = ""
                // Takes the abstract and image from the first platforms_1 entry keyed
                // private_message. If no entry matches, the cover stays the page-level image and
                // the abstract stays empty.
                for (index in 0 until platforms1.size) {
                    if (platforms1.getJSONObject(index).getString("key") == "private_message") {
                        val opt = platforms1.getJSONObject(index).getJSONObject("opt")
                        shareDesc = opt.getString("abstract")
                        shareCover = opt.getString("image")
                        break
                    }
                }
                val opt: JSONObject = params["opt"] as JSONObject
                val shareJson = JSONObject()
                shareJson["cover"] = shareCover
                shareJson[""] = opt["mask_id"]
                shareJson["abstract"] = shareDesc
                shareJson["title"] = params["title"]
                shareJson["uri"] = opt["uri"]
                shareJson["type"] = opt["works_type"]
                // has_video defaults to true when the page omits it.
                shareJson["has_video"] = params["has_video"] ?: true
                // Stays empty here, whereas goToMoment fills message with the title.
                shareJson["message"] = ""

                shareJson["author_id"] = opt["author_id"]
                shareJson["author_name"] = opt["author_nickname"]
                shareJson["author_avatar"] = opt["author_avatar"]
                val bundle = Bundle()
                bundle.putSerializable("data", shareJson)
                // Reports private_message as the platform whatever resultCode comes back, so a
                // cancelled screen still looks like a share to the page.
                RouterWrapper.startActivityForResult(activity, "/notice/share", bundle, object : AvoidOnResultHelper.ResultCallback{
                    override fun onResult(resultCode: Int, data: Intent?) {
                        callback?.onCallBack(a("platform" to "private_message").toJSONString())
                    }
                })
            }
        })
    }

    /**
     * Works like goToNoticeShare but for forwarding. It reads the platforms_1 entry keyed
     * transmit, marks the payload unencrypted and opens the pop-up share route with comment input
     * enabled. On success it may also broadcast a comment that was written during the forward.
     */
    private fun goToMoment(activity: Activity, params: Map<String, Any>, callback: CallBackFunction?) {
        OneKeyBindHelper.bindPhone(activity, object : OneKeyBindHelper.ContinueCallback {
            override fun continues() {
                val platforms1 = params["platforms_1"] as JSONArray
                var shareCover = params["image"]
                var shareDesc = ""
                for (index in 0 until platforms1.size) {
                    if (platforms1.getJSONObject(index).getString("key") == "transmit") {
                        val opt = platforms1.getJSONObject(index).getJSONObject("opt")
                        shareDesc = opt.getString("abstract")
                        shareCover = opt.getString("image")
                        break
                    }
                }
                val opt: JSONObject = params["opt"] as JSONObject
                val shareJson = JSONObject()
                shareJson["cover"] = shareCover
                shareJson[""] = opt["mask_id"]
                shareJson["abstract"] = shareDesc
                shareJson["title"] = params["title"]
                shareJson["uri"] = opt["uri"]
                shareJson["type"] = opt["works_type"]
                shareJson["has_video"] = params["has_video"] ?: true
                // Prefills the forward message with the page title, where the private-message flow
                // leaves it empty.
                shareJson["message"] = params["title"]

                shareJson["author_id"] = opt["author_id"]
                shareJson["author_name"] = opt["author_nickname"]
                shareJson["author_avatar"] = opt["author_avatar"]
                shareJson["is_encrypt"] = false
                val bundle = Bundle()
                bundle.putSerializable("data", shareJson)
                bundle.putInt("from", 2)
                bundle.putString("trace_entry", "share_dynamic_follow_card")
                bundle.putBoolean("isShowComment", true)
                RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle, object :ActivityResultCallback {
                    override fun onResult(result: ActivityResult) {
                        // Forward details are read only when the result is OK. A missing or
                        // non-map forwardResult skips them, and absent flags count as false.
                        if (result.isOk) {
                            var isCommentSuccess: Boolean
                            var isForwardSuccess: Boolean
                            var commentContent: String
                            var commentId: Int
                            val resultIntent = result.data
                            resultIntent?.getSerializableExtra("forwardResult")?.let {
                                val forwardResult = it as? Map<*, *>
                                forwardResult?.let { map ->
                                    isForwardSuccess = map["isForwardSuccess"] as? Boolean ?: false
                                    isCommentSuccess = map["isCommentSuccess"] as? Boolean ?: false
                                    if (isCommentSuccess) {
                                        // Hard casts that run only when isCommentSuccess is true.
                                        // A result with that flag set must therefore also carry an
                                        // Int commentId and a String commentContent.
                                        commentId = map["commentId"] as Int
                                        commentContent = map["commentContent"] as String
                                        // Publish the comment written while forwarding so open comment lists can show it
                                        EventBus.getDefault()
                                            .post(
                                                CommentAddedMessage(
                                                    opt.getIntValue("works_type"),
                                                    opt.a("mask_id", true),
                                                    commentId.toLong(),
                                                    JSONObject().apply {
                                                        put("", commentId)
                                                        put("content", commentContent)
                                                        put("is_praised", 0)
                                                        put("like_count", 0)
                                                        put("reply_count", 0)
                                                        // Stored in whole seconds, so 12345678 ms becomes
                                                        // 12345.
                                                        put("created_at", System.currentTimeMillis() / 1000)
                                                        put("created_at_str", "刚刚")
                                                        put("author", JSONObject().apply {
                                                            put("", bct.a().i().toInt())
                                                            put("nickname", bct.a().l())
                                                            put("head_img_url", bct.a().s())
                                                            put("badge_img_url", bct.a().n())
                                                            put("head_attach_img", bct.a().t())
                                                            put("uri", "meipian://user/column?author_id=${bct.a().i()}")
                                                        })
                                                        put("replies", JSONArray())
                                                        put("be_reply_author", null)
                                                        put("user_icon", 1)
                                                    }))
                                    }
                                }
                            }
                        }
                        // Runs for every result, OK or not, so the page is told transmit in both
                        // cases.
                        callback?.onCallBack(a("platform" to "transmit").toJSONString())
                    }

                })
            }
        })
    }

    /**
     * Missing or mistyped string params fall back to empty strings, except type, which falls back
     * to link. A missing platform list simply stays null.
     */
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val title: String = params?.get("title") as? String ?: ""
        val brief: String = params?.get("brief") as? String ?: ""
        val image: String = params?.get("image") as? String ?: ""
        val url: String = params?.get("url") as? String ?: ""
        val type: String = params?.get("type") as? String ?: "link"
        val platforms1 = params?.get("platforms_1") as? JSONArray
        val platforms2 = params?.get("platforms_2") as? JSONArray
        val growthLog = params?.get("growth_log") as? JSONObject
        val wxMiniProgramId = params?.get("wx_miniprogram_id") as? String
        val wxMiniProgramPath = params?.get("wx_miniprogram_path") as? String
        // Uses mContext when it is an Activity, otherwise the top activity from the context
        // service. With neither available the method returns before the board is shown, and the
        // callback is never called.
        var activity: Activity? = null
        if (mContext is Activity) {
            activity = mContext as? Activity
        } else {
            val contextService = ARouter.getInstance()
                .build("/foundation/context").navigation() as ContextService
            activity = contextService.topActivity
        }
        if (activity == null) {
            return
        }
        // Extra share data with a fixed type value and the mini-program id and path. Those two may
        // be null when the page omits them.
        val shareJson = JSONObject().apply {
            put("type", 11)
            put("wx_miniprogram_id", wxMiniProgramId)
            put("wx_miniprogram_path", wxMiniProgramPath)
        }
        val mpShareView = MPShareViewNew.newInstance(title, brief, url, image, type, shareJson)

        // Each platform array is re-serialized and parsed into ShareMenuItem objects. An absent
        // array gives a null list.
        val list1: List<ShareMenuItem>? = platforms1?.let {
            JSONObject.parseArray(it.toJSONString(), ShareMenuItem::class.java)
        }
        val list2: List<ShareMenuItem>? = platforms2?.let {
            JSONObject.parseArray(it.toJSONString(), ShareMenuItem::class.java)
        }
        mpShareView.setShareData(
            list1, list2,
            object : ShareResultListener {
                // Reports the finished share's medium to the page, or null when data is null. The
                // other two overloads are left empty, so those events never reach the page.
                override fun a(data: MPShareData?) {
                    callback?.onCallBack(a("platform" to data?.medium).toJSONString())
                    ErrorToast.showToastMessage("")
                }

                override fun a() {
                }

                override fun a(i: Int) {
                }
            }
        )
        mpShareView.setItemClickListener(object : MPShareViewListener {
            // A true return marks the click as handled here. Tracking is sent first when
            // growth_log was supplied, using its view_name and the item key.
            override fun onItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData): Boolean {
                // Report the clicked share channel when the page supplied tracking data
                growthLog?.let {
                    GrowthEventTracker.a().a(it.a("view_name", true), meipianShareItem.key, it.a("", true, null as JSONObject?).toJSONString())
                }
                // Both special keys call their helper only when params is non-null. They pass the
                // plugin's explorer activity rather than the activity resolved above. A null
                // params returns false.
                when (meipianShareItem.key) {
                    "private_message" -> {

                        return params?.let {
                            goToNoticeShare(plugin.mExplorerInterface.activity, it, callback)
                            true
                        } ?: false
                    }
                    "transmit" -> {
                        return params?.let {
                            goToMoment(plugin.mExplorerInterface.activity, it, callback)
                            true
                        } ?: false

                    }
                }
                // pre_action never ends handling by itself. It is dispatched first, and the action
                // below still runs. Dispatch goes either to the page through mpCallJs, with the
                // key and raw action string, or through the router. A null postcard from
                // buildPostcard is skipped.
                if (!TextUtils.isEmpty(meipianShareItem.pre_action)) {
                    val preAction = meipianShareItem.pre_action ?: ""
                    if (preAction.startsWith("")) {
                        plugin.mpCallJs(
                            preAction.replace("", ""),
                            mapOf("key" to meipianShareItem.key, "action" to meipianShareItem.pre_action),
                            null
                        )
                    } else if (preAction.startsWith("meipian://")) {
                        val postcard = RouterWrapper.buildPostcard(preAction)
                        postcard?.navigation()
                    }
                }
                // Dispatched the same way as pre_action, but a non-empty action always makes the
                // click count as handled. An item with only a pre_action still returns false.
                if (!TextUtils.isEmpty(meipianShareItem.action)) {
                    val action = meipianShareItem.action ?: ""
                    if (action.startsWith("")) {
                        plugin.mpCallJs(
                            action.replace("", ""),
                            mapOf("key" to meipianShareItem.key, "action" to meipianShareItem.action),
                            null
                        )
                    } else if (action.startsWith("meipian://")) {
                        val postcard = RouterWrapper.buildPostcard(action)
                        postcard?.navigation()
                    }
                    return true
                }
                return false
            }

            // Long clicks, cancel and dismiss are ignored. Closing the board without sharing
            // therefore sends nothing back through the page callback.
            override fun onLongItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData) {
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }

        })

        (activity as FragmentActivity).supportFragmentManager.let { mpShareView.show(it, "web_js") }

    }
}
