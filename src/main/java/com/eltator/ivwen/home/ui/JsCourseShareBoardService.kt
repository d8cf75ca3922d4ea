/*
 * Opens a share board from a web-page bridge call and routes each tapped platform. go reads the
 * share fields from params, finds an Activity, builds an MPShareViewNew from the platforms_1 and
 * platforms_2 lists, and intercepts clicks in onClickBefore. The transmit and private_message keys
 * go through goToMoment or goToNoticeShare. Each first passes OneKeyBindHelper.bindPhone, then
 * builds a share JSONObject from the same params map and opens a router page. When that page
 * reports success, the action lambda passed in from go sends "worksShare" with "onShareSuccess"
 * back to the page through plugin.mpCallJs.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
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
import com.eltator.ivwen.share.Data.MPShareItemNew
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareOnClickListener
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.MPShareListener
import org.greenrobot.eventbus.EventBus

/**
 * Bridge service whose go entry point receives the page's params map and a CallBackFunction that
 * may be null; the params map is handed unchanged to both helper methods.
 */
class JsCourseShareBoardService : BaseBridgeService() {

    /**
     * Opens the "/notice/share" page for the private_message platform. action runs only when that
     * page returns RESULT_OK.
     */
    private fun goToNoticeShare(
        activity: Activity,
        params: Map<String, Any>,
        callback: CallBackFunction?,
        action: () -> Unit
    ) {
        // Everything below runs inside continues, so nothing is built, launched or reported until
        // bindPhone calls back; if it never does, the click callback is never fired either.
        OneKeyBindHelper.bindPhone(activity, object : OneKeyBindHelper.ContinueCallback {
            override fun continues() {
                // Requires params to hold platforms_1 as a JSONArray and opt as a JSONObject,
                // because both casts are unconditional.
                val platform = params["platforms_1"] as JSONArray
                // Example: platforms_1 = [{key:"wechat"}, {key:"private_message",
                // opt:{abstract:"A", image:"c.png"}}] gives content "A" and cover "c.png". Without
                // a private_message entry, content keeps its initial value and the cover stays
                // params["image"].
                var coverImg = params["image"]
                var content = ""
                // Prefer the abstract and image configured for the private message platform
                for (i in 0 until platform.size) {
                    val p = platform.getJSONObject(i)
                    if (p.getString("key") == "private_message") {
                        val opt = p.getJSONObject("opt")
                        content = opt.getString("abstract")
                        coverImg = opt.getString("image")
                        break
                    }
                }
                // Work identity and author fields come from the page's opt object, while title and
                // has_video come from the top level of params.
                val pubOpt = params["opt"] as JSONObject
                val share = JSONObject().apply {
                    this["cover"] = coverImg
                    this[""] = pubOpt.get("mask_id")
                    this["abstract"] = content
                    this["title"] = params["title"]
                    this["uri"] = pubOpt.get("uri")
                    this["type"] = pubOpt.get("works_type")
                    // A missing has_video defaults to true.
                    this["has_video"] = params["has_video"] ?: true
                    this["message"] = ""
                    this["author_id"] = pubOpt.get("author_id")
                    this["author_name"] = pubOpt.get("author_nickname")
                    this["author_avatar"] = pubOpt.get("author_avatar")
                }
                // The whole share object goes into the Bundle as one Serializable under "data",
                // the single extra this page receives.
                val bundle = Bundle().apply {
                    putSerializable("data", share)
                }
                // The result callback only checks resultCode; the returned data is ignored on this
                // path.
                RouterWrapper
                    .startActivityForResult(
                        activity,
                        "/notice/share",
                        bundle,
                        AvoidOnResultHelper.ResultCallback { resultCode, _ ->
                            if (resultCode == Activity.RESULT_OK) action.invoke()
                        })
                // The click is reported right after the page is launched, not after it returns, so
                // the page sees onClick before any onShareSuccess.
                callback?.onCallBack(a("action" to "onClick", "platform" to "private_message").toJSONString())
            }
        })

    }

    /**
     * Opens the "/notice/share/pop" forward page for the transmit platform. It may post a comment
     * event, and it runs action only when the forward itself succeeded.
     */
    private fun goToMoment(
        activity: Activity,
        params: Map<String, Any>,
        callback: CallBackFunction?,
        action: () -> Unit
    ) {
        OneKeyBindHelper.bindPhone(activity, object : OneKeyBindHelper.ContinueCallback {
            override fun continues() {
                // Same platform scan as goToNoticeShare, but it matches the "transmit" entry. It
                // has the same preconditions on platforms_1 and opt.
                val platform = params["platforms_1"] as JSONArray
                var coverImg = params["image"]
                var content = ""
                // Prefer the abstract and image configured for the transmit platform
                for (i in 0 until platform.size) {
                    val p = platform.getJSONObject(i)
                    if (p.getString("key") == "transmit") {
                        val opt = p.getJSONObject("opt")
                        content = opt.getString("abstract")
                        coverImg = opt.getString("image")
                        break
                    }
                }
                // pubOpt is also read later inside the result callback for works_type and mask_id,
                // so it is captured by that closure.
                val pubOpt = params["opt"] as JSONObject
                val share = JSONObject().apply {
                    this["cover"] = coverImg
                    this[""] = pubOpt.get("mask_id")
                    this["abstract"] = content
                    this["title"] = params["title"]
                    this["uri"] = pubOpt.get("uri")
                    this["type"] = pubOpt.get("works_type")
                    this["has_video"] = params["has_video"] ?: true
                    // Unlike the private-message share, message is filled with the title, and
                    // is_encrypt is set explicitly to false.
                    this["message"] = params["title"]
                    this["author_id"] = pubOpt.get("author_id")
                    this["author_name"] = pubOpt.get("author_nickname")
                    this["author_avatar"] = pubOpt.get("author_avatar")
                    this["is_encrypt"] = false
                }
                // The extra keys from, trace_entry and isShowComment are passed only to this page;
                // their meaning lies with the receiving page.
                val bundle = Bundle().apply {
                    putSerializable("data", share)
                    putInt("from", 2)
                    putString("trace_entry", "share_dynamic_follow_card")
                    putBoolean("isShowComment", true)
                }
                // Uses the ActivityResultCallback variant so the result Intent can be inspected
                // for the forwardResult extra.
                RouterWrapper
                    .startActivityForCallBack(
                        activity,
                        "/notice/share/pop",
                        bundle,
                        object : ActivityResultCallback {
                            override fun onResult(result: ActivityResult) {
                                if (result.isOk) {
                                    // Nothing happens unless the result is OK and the Intent
                                    // carries a forwardResult extra that is a Map.
                                    val intent = result.data
                                    var forwardResultMap =
                                        intent?.getSerializableExtra("forwardResult")
                                    if (forwardResultMap != null) {
                                        // The two success flags are read with safe casts, so an
                                        // absent or non-Boolean value counts as false.
                                        if (forwardResultMap is Map<*, *>) {
                                            val isForwardSuccess =
                                                forwardResultMap["isForwardSuccess"] as? Boolean
                                            val isCommentSuccess =
                                                forwardResultMap["isCommentSuccess"] as? Boolean
                                            // Publish the comment written along with the forward
                                            if (isCommentSuccess == true) {
                                                // The posted comment event comes before the
                                                // forward-success action, so subscribers see the new
                                                // comment first. This branch expects commentId as an
                                                // Int and commentContent as a String.
                                                EventBus.getDefault().post(
                                                    CommentAddedMessage(
                                                        pubOpt.getIntValue("works_type"),
                                                        pubOpt.a("mask_id", true),
                                                        (forwardResultMap["commentId"] as Int).toLong(),
                                                        JSONObject().apply {
                                                            put("", forwardResultMap["commentId"] as Int)
                                                            put(
                                                                "content",
                                                                forwardResultMap["commentContent"] as String
                                                            )
                                                            put("is_praised", 0)
                                                            put("like_count", 0)
                                                            put("reply_count", 0)
                                                            // created_at is in seconds; for example, 12345678 ms
                                                            // becomes 12345.
                                                            put(
                                                                "created_at",
                                                                System.currentTimeMillis() / 1000
                                                            )
                                                            // A fixed created_at_str text is used instead of
                                                            // formatting the timestamp.
                                                            put("created_at_str", "刚刚")
                                                            // The author block is filled from the current
                                                            // account in AccountSpUtils. Its uri is the
                                                            // custom-scheme user column link built with the same
                                                            // userID.
                                                            put("author", JSONObject().apply {
                                                                put(
                                                                    "",
                                                                    AccountSpUtils.getInstance()
                                                                        .userID.toInt()
                                                                )
                                                                put(
                                                                    "nickname",
                                                                    AccountSpUtils.getInstance().l()
                                                                )
                                                                put(
                                                                    "head_img_url",
                                                                    AccountSpUtils.getInstance().s()
                                                                )
                                                                put(
                                                                    "badge_img_url",
                                                                    AccountSpUtils.getInstance().n()
                                                                )
                                                                put(
                                                                    "head_attach_img",
                                                                    AccountSpUtils.getInstance().t()
                                                                )
                                                                put(
                                                                    "uri",
                                                                    "meipian://user/column?author_id=" + AccountSpUtils.getInstance().userID
                                                                )
                                                            })
                                                            // A fresh comment starts with no replies, no
                                                            // replied-to author, and zero likes and reply count.
                                                            put("replies", JSONArray())
                                                            put("be_reply_author", null)
                                                            put("user_icon", 1)
                                                        }
                                                    )
                                                )
                                            }
                                            // A comment can succeed while the forward fails; in
                                            // that case the event is still posted but JavaScript
                                            // gets no onShareSuccess.
                                            if (isForwardSuccess == true) action.invoke()
                                        }
                                    }
                                }
                            }
                        })
                // As in the private-message path, onClick is reported as soon as the page is
                // launched.
                callback?.onCallBack(a("action" to "onClick", "platform" to "transmit").toJSONString())
            }
        })

    }

    /**
     * Entry point of the bridge call. It builds and shows the share board and decides per tapped
     * item whether this class handles it.
     */
    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        // Each string field falls back to a default when missing or of another type; type falls
        // back to "link". params itself may be null here, although both helper methods need it.
        val title = params?.get("title") as? String ?: ""
        val brief = params?.get("brief") as? String ?: ""
        val image = params?.get("image") as? String ?: ""
        val url = params?.get("url") as? String ?: ""
        val type = params?.get("type") as? String ?: "link"
        val platforms1 = params?.get("platforms_1") as? JSONArray
        val platforms2 = params?.get("platforms_2") as? JSONArray
        val growthLog = params?.get("growth_log") as? JSONObject
        val xcxId = params?.get("wx_miniprogram_id") as? String
        val xcxPath = params?.get("wx_miniprogram_path") as? String
        // mContext is used when it is an Activity; otherwise the top activity is taken from the
        // ContextService found at "/foundation/context". If neither yields an Activity, no board
        // is shown.
        var activity: Activity?
        val mContext = this.mContext
        if (mContext is Activity) {
            activity = mContext
        } else {
            activity =
                (ARouter.getInstance().build("/foundation/context").navigation() as ContextService)
                    .topActivity
        }
        if (activity == null) return
        // Mini-program id and path are passed through; they stay null when absent from params.
        val shareExtra = JSONObject().apply {
            put("type", 11)
            put("wx_miniprogram_id", xcxId)
            put("wx_miniprogram_path", xcxPath)
        }
        val shareView =
            MPShareViewNew.newInstance(title, brief, url, image, type, shareExtra)
        // The platform arrays are re-parsed into MPShareItemNew lists by round-tripping through
        // their JSON text; a missing array yields null.
        val p1 = platforms1?.let { JSONObject.parseArray(it.toJSONString(), MPShareItemNew::class.java) }
        val p2 = platforms2?.let { JSONObject.parseArray(it.toJSONString(), MPShareItemNew::class.java) }
        shareView.setShareListener(p1, p2, object : MPShareListener {
            override fun a() {}
            override fun a(cid: Int) {}
            override fun a(shareData: MPShareData?) {
                // Sends "worksShare" with "onShareSuccess" and the medium of shareData; the medium
                // is null when shareData is null.
                plugin.mpCallJs("worksShare", a("action" to "onShareSuccess", "platform" to shareData?.medium), null)
                ErrorToast.showToastMessage("")
            }
        })
        shareView.setOnClickListener(object : ShareOnClickListener {
            override fun onClickBefore(meipianShareItem: MPShareItemNew, shareData: MPShareData): Boolean {
                // When growth_log is present, the tap is first tracked through GrowthEventTracker
                // with the item key.
                if (growthLog != null) {
                    GrowthEventTracker.a().a(
                        growthLog.a("view_name", true),
                        meipianShareItem.key,
                        growthLog.a("", true, null as JSONObject?).toJSONString()
                    )
                }

                // Forwarding and private messages open their own pages after the phone binding check
                when (meipianShareItem.key) {
                    "transmit" -> if (params != null) {
                        // goToMoment uses the activity from plugin.mExplorerInterface, not the
                        // activity resolved above. The lambda sends the same onShareSuccess call
                        // to JavaScript with platform transmit.
                        goToMoment(
                            plugin.mExplorerInterface.activity,
                            params,
                            callback,
                            {
                                plugin.mpCallJs(
                                    "worksShare",
                                    a(
                                        "action" to "onShareSuccess",
                                        "platform" to "transmit"
                                    ),
                                    null
                                )
                            })
                        // Returns true right away even though binding and the page launch happen
                        // later. Returning false when params is null also skips the onClick report
                        // below.
                        return true
                    } else {
                        return false
                    }
                    "private_message" -> if (params != null) {
                        // Mirrors the transmit case for private messages, with its own platform
                        // label in the success call.
                        goToNoticeShare(
                            plugin.mExplorerInterface.activity,
                            params,
                            callback,
                            {
                                plugin.mpCallJs(
                                    "worksShare",
                                    a(
                                        "action" to "onShareSuccess",
                                        "platform" to "private_message"
                                    ),
                                    null
                                )
                            })
                        return true
                    } else {
                        return false
                    }
                }

                // Reached only for keys other than transmit and private_message. Here onClick is
                // reported synchronously, before the item's icon is examined.
                callback?.onCallBack(
                    a(
                        "action" to "onClick",
                        "platform" to meipianShareItem.key
                    ).toJSONString()
                )
                // A non-empty icon string is either handed to plugin.mpCallJs after a replace, or,
                // when it starts with the custom scheme, opened through
                // RouterWrapper.buildPostcard.
                if (!TextUtils.isEmpty(meipianShareItem.icon)) {
                    val url = meipianShareItem.icon
                    if (url.startsWith("")) plugin.mpCallJs(
                        url.replace(
                            "",
                            ""
                        ),
                        null,
                        null
                    ) else if (url.startsWith("meipian://")) RouterWrapper.buildPostcard(url)?.navigation()
                    // true is returned whenever the icon is non-empty, whichever branch ran; an
                    // empty icon returns false.
                    return true
                } else {
                    return false
                }
            }

            override fun onCancel() {}
            override fun onDismiss() {}

            override fun onClickAfter(meipianShareItem: MPShareItemNew, shareData: MPShareData) {

            }
        })

        // The board is shown under the "web_js" tag through the activity's supportFragmentManager,
        // so the resolved activity must be a FragmentActivity.
        shareView.show((activity as FragmentActivity?)!!.supportFragmentManager, "web_js")
    }
}
