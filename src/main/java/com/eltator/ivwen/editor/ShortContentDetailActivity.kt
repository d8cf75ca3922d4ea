/*
 * Shows a single work's detail page in a web view and connects it to native UI, navigation,
 * sharing and analytics. setContentView uses intent extras to build the page URL, query parameters
 * and headers in ShortContentDetailModel, then attaches ShortContentDetailView. loadConfig
 * registers the inner bridge plugin, which takes page-load callbacks and JavaScript actions and
 * sends them to the model, the view or other screens. Event-bus subscribers and the WorksJsHelper
 * listener push changes to comments, praise, shares, follows and favourites back into the page as
 * feedCardOperation calls through that plugin. Lifecycle hooks record resume and pause times and
 * ask the page for read progress, which feeds tracking events and read reports.
 */
package com.eltator.ivwen.editor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.editor.logic.ShortContentDetailModel
import com.eltator.ivwen.editor.ui.ShortContentDetailView
import com.eltator.ivwen.editor.utils.WorksJsHelper
import com.eltator.ivwen.editor.utils.WorksJsHelperListener
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.BridgeData
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.Comment
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentArticleCount
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentPraiseMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTwoUpdateMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.ShareCountChangedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.router.MPActivityLifecycleCallBack
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.service.MPWorksReadReportService
import com.eltator.ivwen.share.Data.ShareData
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.storage.StoreManager
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.FollowAuthorMessage
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.JSShowTipPopupWindow
import com.umeng.apm.monitor.PraiseMessage
import com.umeng.apm.monitor.ShareMessage
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.UserSignedInMessage
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import org.aspectj.lang.JoinPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

@TypeMarker
open class ShortContentDetailActivity : BaseExplorerActivity() {

    /**
     * Alias of the activity, used inside the inner plugin and anonymous objects, where a bare this
     * would point at those objects instead.
     */
    var mActivity: ShortContentDetailActivity = this
    /**
     * Built together with the activity; it is only placed on screen in setContentView, through
     * mModel.attachView.
     */
    var mShortContentView = ShortContentDetailView(this)
    var mModel = ShortContentDetailModel()

    /**
     * Start of the current stay. It is set at construction, reset in onResume, and reset again
     * when the video detail screen reports state "1". getReadProgress subtracts it from pauseTime.
     */
    var resumeTime: Long = System.currentTimeMillis()
    /**
     * End of the current stay. It is set in onPause and when the video detail screen reports state
     * "0", always before getReadProgress is called.
     */
    var pauseTime: Long = 0
    /**
     * Millisecond timestamp taken in setContentView. It is sent as the read id and is also the
     * start point of UM_Key_Duration.
     */
    var umengKeyReadId: Long = 0
    /**
     * fromPage, fromPageV2 and sourcePage are copied from the tracker when the page pauses, so the
     * read-progress event reports the pages current at that moment.
     */
    var fromPage: String = ""
    var fromPageV2: String = ""
    var sourcePage: String = ""

    /**
     * showTip returns early while this popup is showing.
     */
    private var jsShowTipPopupWindow: JSShowTipPopupWindow? = null
    /**
     * Assigned in loadConfig. Every mpCallJs call below goes through it, and reading it before
     * loadConfig has run throws.
     */
    lateinit var mShortContentDetailPlugin: ShortContentDetailActivityPlugin

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_short_content_detail
    }

    /**
     * Builds the model's request before attaching the view. The order matters: the mask id path
     * comes first, then the optional __path__ query, then the optional comment anchor, whose
     * separator depends on whether a query already exists.
     */
    override fun setContentView (view: View) {
        // Marks the start of reading; umengKeyReadId is later sent both as the read id and as the
        // duration's start.
        umengKeyReadId = System.currentTimeMillis()
        val maskId: String = intent.getStringExtra("mask_id") ?: ""
        mModel.setShowShare(intent.getBooleanExtra("show_share", false))

        mModel.setSourcePath(sourcePath)
        // An empty object is set first, so the model still holds manager info when the extra is
        // missing or fails to parse.
        mModel.setManagerInfo(JSONObject())
        // Any parse failure is swallowed, which leaves the empty object in place.
        try {
            val managerInfo: String = intent.getStringExtra("manager_info") ?: ""
            if (managerInfo.isNotEmpty()) {
                val jsonObject = JSON.parseObject(managerInfo)
                mModel.setManagerInfo(jsonObject)
            }
        } catch (ignored: Exception) {
        }

        // A value of 1 asks the page to open at the comment anchor; any other value, including the
        // default 0, leaves the anchor off.
        val showInputBox = intent.getIntExtra("showInputBox", 0)

        mModel.setMaskId(maskId)
        // The mask id is appended as a path segment; for example, base "/detail" with mask id
        // "abc" becomes "/detail/abc".
        mModel.setUrl(mModel.getUrl() + "/" + maskId)
        // The header map is created only when none exists, so headers the model already holds are
        // kept.
        if (mModel.getHeaders() == null) {
            mModel.setHeaders(HashMap(1))
        }

        // parseIntent runs before sourceKeyMap is read below.
        intent?.extras?.let { parseIntent(it) }

        // 给url加上上一个页面的数据
        val pathMap = sourceKeyMap
        // __path__ opens the query; with showInputBox 1 the comment anchor is appended afterwards.
        if (pathMap != null) {
            // The value is inserted as it stands; for example, "home" turns "/detail/abc" into
            // "/detail/abc?__path__=home". A map without the key inserts the text "null".
            val finalJsonText = pathMap["__path__"]
            if (showInputBox == 1) {
                mModel.setUrl(mModel.getUrl() + "?__path__=$finalJsonText")
            } else {
                mModel.setUrl(mModel.getUrl() + "?__path__=$finalJsonText")
            }
        }
        // The whole source map goes to the model as query parameters, and it may be null.
        mModel.setQueryParams(sourceKeyMap)

        // These ids go into the model's extra params, which getReadProgress later passes to the
        // read report. A reply id is only copied when a comment id is also present, and
        // getExtraParams must not return null here.
        if (intent.hasExtra("comment_id")) {
            mModel.getExtraParams()!!["comment_id"] = intent.getStringExtra("comment_id")!!
            if (intent.hasExtra("reply_comment_id")) {
                mModel.getExtraParams()!!["reply_comment_id"] = intent.getStringExtra("reply_comment_id")!!
            }
        }

        if (showInputBox == 1) {
            // The separator follows whether a query was added above:
            // "/detail/abc?__path__=home&anchor=comment" with a source map,
            // "/detail/abc?anchor=comment" without one.
            mModel.setUrl(mModel.getUrl() + if (pathMap != null) "&anchor=comment" else "?anchor=comment")
        }

        val headers = mModel.getHeaders()
        if (headers != null) {
            val tracker = GrowThService.getInstance()
            // Every page request carries the device's MPUUID header from the growth tracker's
            // device info.
            headers["MPUUID"] = tracker.deviceInfo.mpUuid()
        }
        // The model combines the inflated layout with the view. A null result throws at the !!
        // before anything is shown.
        val attachView = mModel.attachView(view as ViewGroup, mShortContentView, false)
        super.setContentView(attachView!!)
    }

    /**
     * The plugin is created and registered here under the name "ShortContentDetailPlugin". Calls
     * from the page and all mpCallJs calls depend on this having happened.
     */
    override fun loadConfig() {
        super.loadConfig()
        mShortContentDetailPlugin = ShortContentDetailActivityPlugin()
        pluginEntries.add(PluginEntry("ShortContentDetailPlugin", mShortContentDetailPlugin))
    }

    /**
     * The activity's bridge handler. The onMessage overloads receive web view lifecycle callbacks,
     * and execute receives named actions sent by the page's JavaScript, each of which is sent to
     * the model, the view or a new screen.
     */
    inner class ShortContentDetailActivityPlugin : JsBridgePlugin() {

        /**
         * Set when the page reports a load error and cleared when a new page starts loading.
         */
        var isError: Boolean = false // 读取错误

        /**
         * The base plugin decides first. Otherwise, URLs that contain the current mask id stay in
         * the web view, and any other URL opens in a separate activity with code 20. With no bean
         * loaded the search text is "", which every URL contains, so everything stays in the web
         * view.
         */
        override fun onOverrideUrlLoading(url: String): Boolean {
            return if (super.onOverrideUrlLoading(url)) {
                true
            } else {
                if (url.contains(mModel.getShortContentBean()?.mask_id ?: "")) {
                    false
                } else {
                    UrlUtils.openUrlActivity(url, mActivity, 20)
                    true
                }
            }
        }

        /**
         * The base plugin gets the first chance, and a non-null result from it is returned
         * unchanged. This override returns null for every id, handled or not.
         */
        override fun onMessage(id: String, data: Any): Any? {
            val ret = super.onMessage(id, data)
            if (ret != null) {
                return ret
            }

            when (id) {
                "onProgressChanged" -> mShortContentView.getLoadingView().onProgressChanged(data as Int)
                "onReceivedTitle" -> {

                }
                "onPageStarted" -> {
                    mShortContentView.getLoadingView().onPageStarted()
                    isError = false
                }
                "onPageFinished" -> {
                    // When a page finishes, the view is marked loaded, the page scrolls to the
                    // intent's scrollY if it is above 0, and a content-detail tracking event is
                    // sent. This happens on every finished load, reloads included.
                    val url = data.toString() ?: ""
                    mShortContentView.onPageLoaded()
                    mShortContentView.getLoadingView().onPageFinished(url)
                    intent.getIntExtra("scrollY",0).let {
                        if(it > 0){
                            explorer.view.scrollTo(0, it)
                        }
                    }
                    trackUMEventContentDetail()
                }
                "onReceivedError" -> {
                    // Error details arrive as an org.json object, not a fastjson one. If a key is
                    // missing, the JSONException is swallowed and the loading view is not told,
                    // although isError stays true.
                    val jsonObject: org.json.JSONObject = data as org.json.JSONObject
                    isError = true
                    try {
                        val errorCode = jsonObject.getInt("errorCode")
                        val description: String = jsonObject.getString("description")
                        val url: String = jsonObject.getString("url")
                        mShortContentView.getLoadingView().onReceivedError(errorCode, description, url)
                    } catch (exp: JSONException) {

                    }
                }
                else -> {
                    return null
                }
            }
            return null
        }

        /**
         * The two-argument form handles only scroll changes. It returns 0 to mark a handled
         * message and null for ids it does not know.
         */
        override fun onMessage(id: String, data1: Any, data2: Any): Any? {
            val ret = super.onMessage(id, data1, data2)
            if (ret != null) {
                return ret
            }

            when (id) {
                "onScrollChanged" -> {
                    // The scroll offset is written into the base class's cacheData and saved with
                    // updateCacheData, then mirrored into the model.
                    cacheData["scrollY"] = explorer.view.scrollY
                    updateCacheData()

                    mModel.setScrollY(explorer.view.scrollY)
                }
                else -> {
                    return null
                }
            }

            return 0
        }

        /**
         * Dispatches on the action name of the bridge payload. true means the action was consumed,
         * and unknown actions return false. Any exception thrown directly in this block is printed
         * and also yields false. Exceptions inside a runOnUiThread block escape this catch
         * whenever that block is posted to run later.
         */
        override fun execute(data: String, callbackId: String): Boolean {
            val bridgeData = BridgeData.parse(data)

            AppLog.d("execute,", JSON.toJSONString(bridgeData))
            try {
                when {
                    // This only records a share click for tracking; it does not open a share
                    // sheet.
                    TextUtils.equals("showArticleShareView", bridgeData.action) -> {
                        runOnUiThread {
                            mShortContentView.trackShareClick("article_detail", "share_bottom_share", "")
                        }
                        return true
                    }
                    TextUtils.equals("previewImage", bridgeData.action) -> { //点击查看大方图
                        runOnUiThread {
                            // position must be an Int. The image list is saved under
                            // "preview_images" in the default MMKV store, and the preview wrapper
                            // receives only the index. A missing or empty list opens nothing.
                            val index = bridgeData.params["position"] as Int
                            val images = bridgeData.params["images"] as JSONArray?
                            if (images?.isEmpty() == false) {
                                val store = StoreManager.getDefaultMMKVInstance()
                                store.putString("preview_images", images.toJSONString())
                                ImagePreviewWrapper(this@ShortContentDetailActivity).showWithActivity(true, "", index, false, 1, "other", "shortarticle", "")
                            }
                        }
                        return true
                    }
                    TextUtils.equals("articlePraisedOrNot", bridgeData.action) -> { // 同步文章的点赞状态
                        // The view is refreshed only while the model reports the article as not
                        // praised.
                        if (!mModel.isPraised()) {
                            mShortContentView.updatePraiseState(null)
                        }
                        return true
                    }
                    TextUtils.equals("followUserOrNot", bridgeData.action) -> { //同步文章对应的用户的关注状态
                        // A missing target id becomes the text "null", because toString on a null
                        // value produces that string.
                        val targetUserId = bridgeData.params["target_user_id"].toString()
                        mModel.followUser(targetUserId, mActivity.sourceKeyMap, mModel.getFollowPath(1))

                        // A click-tracking event with mask id, works type and author id is sent
                        // only for DynamicContent works.
                        if (WorksType.DynamicContent.value() == mModel.getWorksType()) {
                            val tracker = GrowThService.getInstance()
                            tracker.trackViewClickExt1("share_detail", "follow_icon", JSONObject().also { json ->
                                json["mask_id"] = mModel.getShortContentBean()?.mask_id ?: ""
                                json["works_type"] = mModel.getWorksType()
                                json["author_id"] = mModel.getShortContentBean()?.user_id ?: 0
                            }.toJSONString())
                        }

                        return true
                    }
                    TextUtils.equals("articleUserBarShow", bridgeData.action) -> {
                        // is_show must be a Boolean; any other type throws, and execute then
                        // returns false.
                        mModel.setUserBarVisible(bridgeData.params["is_show"] as Boolean)
                        mShortContentView.refreshUserBar()
                        return true
                    }
                    TextUtils.equals("comment", bridgeData.action) -> {
                        val params = bridgeData.params
                        // The username field briefly holds the raw name and is then replaced by
                        // the input hint built from it. An empty name gives the default hint. A
                        // name longer than 6 characters is cut to 5 plus an ellipsis, so
                        // "abcdefgh" shows as "abcde…", while a 6-character name is kept whole.
                        mModel.setCommentUsername(if (params.containsKey("comment_username")) "${params["comment_username"]}" else "")
                        val shortHint = if (TextUtils.isEmpty(mModel.getCommentUsername())) "期待你的美评..." else "回复 ${if (mModel.getCommentUsername().length > 6) "${mModel.getCommentUsername().substring(0, 5)}…" else mModel.getCommentUsername()}："
                        mModel.setCommentUsername(shortHint)
                        // comment_id must be an Int; a missing value makes the cast throw, and the
                        // catch then returns false.
                        mModel.setCommentId(params["comment_id"] as Int)
                        // The input type and the tracking label depend on getReplyToId, which this
                        // branch does not set itself.
                        val commentType = if (mModel.getReplyToId() != 0) "reply_button" else "顶部评论"
                        mShortContentView.showCommentInput(mModel.getCommentUsername(), true, commentType)

                        if (WorksType.DynamicContent.value() == mModel.getWorksType()) {
                            val tracker = GrowThService.getInstance()
                            tracker.trackViewClickExt1("share_detail", if (mModel.getReplyToId() != 0) "other_comment_reply" else "middle_comment", mModel.getCommentTrackSource())
                        }
                        return true
                    }
                    TextUtils.equals("showTip", bridgeData.action) -> {
                        // While the tip popup is showing, the request is ignored. Otherwise the
                        // phone-binding flow runs first, and ShortContentDetailContinueAction
                        // carries this plugin and the payload for after binding.
                        if (jsShowTipPopupWindow != null && jsShowTipPopupWindow!!.isShowing) {
                            return true
                        }
                        OneKeyBindHelper.bindPhone(mActivity, ShortContentDetailContinueAction(this, bridgeData))
                        return true
                    }
                    TextUtils.equals("commentPraisedOrNot", bridgeData.action) -> {
                        // The comment's current praised flag is flipped before it is passed on;
                        // for example, a praised comment with id 42 leads to praiseComment(false,
                        // 42).
                        val comment: JSONObject = bridgeData.params["comment"] as JSONObject
                        mActivity.praiseComment(!comment.getBooleanValue("praised"), comment.getIntValue("id"))
                        if (WorksType.DynamicContent.value() == mModel.getWorksType()) {
                            val tracker = GrowThService.getInstance()
                            tracker.trackViewClickExt1("share_detail", "other_comment_praise", mModel.getCommentTrackSource())
                        }
                        return true
                    }
                    TextUtils.equals("getArticlePathInfo", bridgeData.action) -> {
                        // With an article URL, every query parameter whose name starts and ends
                        // with "__" is returned, so "?__path__=home&x=1" yields
                        // {"__path__":"home"}. Without one, the source path gets "-article" added
                        // ("home" becomes "home-article"), or "other" is used when there is no
                        // path. A URL parse failure means no callback is made.
                        val resultMap = HashMap<String, String>()
                        val callBackFunction = genCallBackFunc(callbackId)
                        if (!TextUtils.isEmpty(mModel.getArticleUrl())) {
                            try {
                                val uri = Uri.parse(mModel.getArticleUrl())
                                val querys = uri.queryParameterNames
                                for (key in querys) {
                                    if (key.startsWith("__") && key.endsWith("__")) {
                                        val encoded = uri.getQueryParameter(key)
                                        resultMap[key] = encoded
                                    }
                                }
                                callBackFunction?.onCallBack(JSONObject.toJSONString(resultMap))
                            } catch (ignored: Exception) {
                            }
                        } else {
                            if (sourceKeyMap != null && sourceKeyMap!!.containsKey("__path__")) {
                                resultMap["__path__"] = "${sourceKeyMap?.get("__path__")}-article"
                            } else {
                                resultMap["__path__"] = "other"
                            }
                            callBackFunction?.onCallBack(JSONObject.toJSONString(resultMap))
                        }

                        return true
                    }
                    TextUtils.equals("updateBottomActions", bridgeData.action) -> {
                        runOnUiThread {
                            if (bridgeData.params.containsKey("enable")) {
                                // enable must be an Int; 1 turns the bottom actions on and any
                                // other value turns them off. The bar refreshes even when the key
                                // is absent.
                                mModel.setBottomActionsEnabled(bridgeData.params["enable"] as Int == 1)
                            }
                            mShortContentView.refreshBottomBar()
                        }
                        return true
                    }
                    TextUtils.equals("openSecondComment", bridgeData.action) -> {
                        runOnUiThread {
                            // Both keys are required. The comment string is only logged, and
                            // navigation uses the comment id.
                            if (bridgeData.params.containsKey("comment_id") && bridgeData.params.containsKey("comment")) {
                                val commentId = bridgeData.params["comment_id"] as Int
                                val data = bridgeData.params["comment"] as String? ?: ""
                                mActivity.openSecondComment(data, commentId)
                            }
                        }
                        return true
                    }
                    TextUtils.equals("share", bridgeData.action) -> {
                        // Without a stored token, the login service is asked to check login state
                        // with code 19; when that call returns true, the action ends without
                        // sharing.
                        if (TextUtils.isEmpty(AccountPrefs.getInstance().getToken())) {
                            if (ServiceManager.requiredGet(LoginService::class.java).checkLoginState(mActivity, 19)) {
                                return true
                            }
                        }
                        runOnUiThread {
                            mModel.getShortContentBean()?.let { shortContentBean ->
                                val location = if (bridgeData.params.containsKey("type")) bridgeData.params["type"] as String else ""
                                val attach = JSONObject()
                                // RegisterEvent works share with type "link"; every other works
                                // type uses the number 1.
                                attach["type"] = if (mModel.getWorksType() == WorksType.RegisterEvent.value()) "link" else 1
                                attach["content"] = shortContentBean.mask_id
                                attach["works_type"] = mModel.getWorksType()
                                var hasVideo = false
                                try {
                                    // Only the first media item is checked. A missing list, a
                                    // missing first item or any lookup failure leaves hasVideo
                                    // false.
                                    hasVideo = shortContentBean.media?.getJSONObject(0)?.getString("type") == "video"
                                } catch (ignored: Exception) {
                                }
                                attach["card_has_video"] = hasVideo

                                // Title, description, cover and URL come from the bean's share
                                // block, and the view's shareListener receives the outcome.
                                // Nothing happens when no bean is loaded.
                                val data = ShareData(shortContentBean.share.title, shortContentBean.share.description, shortContentBean.share.cover_image, shortContentBean.share.share_url, attach, "link", location)
                                ShareManager.getInstance().share(mActivity, data, mShortContentView.shareListener)
                            }
                        }
                        return true
                    }
                    TextUtils.equals("commentListShow", bridgeData.action) -> {
                        // Null params end the action without a report. A missing is_show is
                        // reported as 0.
                        val show = bridgeData.params?.let {
                            if (it["is_show"] == null) {
                                0
                            } else {
                                it["is_show"] as Int
                            }
                        } ?: return true
                        mModel.reportJs("js:commentListShow", show)
                        return true
                    }
                    TextUtils.equals("userIsOnLive", bridgeData.action) -> {
                        // is_onlive defaults to false. The live URI is stored and the user bar
                        // refreshed only when the page sends a uri.
                        bridgeData.params?.let {
                            val isOnLive = if (it["is_onlive"] != null) {
                                it["is_onlive"] as Boolean
                            } else {
                                false
                            }
                            mModel.setOnLive(isOnLive)
                            it["uri"]?.let { uri ->
                                mModel.setLiveUri(uri.toString())
                                mShortContentView.refreshUserBar()
                                return true
                            }
                            return true
                        } ?: return true
                    }
                    // The model's video-detail flag is cleared before the target screen's data is
                    // built. onDestroy below sets it back once the video detail screen goes away.
                    TextUtils.equals("gotoShortContentVideoDetail", bridgeData.action) -> {
                        mModel.setVideoDetailOpen(false)
                        val bundle = Bundle()
                        if (mModel.getWorksType() == WorksType.ShortContent.value()) {
                            val data = JSONObject()
                            // Author and share beans are turned into JSON objects; the safe casts
                            // store null if the conversion produces anything else.
                            data["author"] = JSON.toJSON(mModel.getShortContentBean()?.author) as? JSONObject
                            data["works_type"] = WorksType.ShortContent.value()
                            data["mask_id"] = mModel.getMaskId()
                            data["media"] = mModel.getShortContentBean()?.media
                            data["share"] = JSON.toJSON(mModel.getShortContentBean()?.share) as? JSONObject
                            data["praise_count"] = mModel.getShortContentBean()?.praise_count
                            data["comment_count"] = mModel.getShortContentBean()?.comment_count
                            data["share_count"] = mModel.getShortContentBean()?.share_count
                            // Praise state is sent as 1 or 0, and a missing bean counts as 0.
                            data["is_praised"] = if (mModel.getShortContentBean()?.let { it.is_praised } == true) 1 else 0
                            bundle.putString("detail_data", data.toJSONString())
                        } else if (mModel.getWorksType() == WorksType.DynamicContent.value()) {
                            // Dynamic content comes from its nested "content" object, and the
                            // action ends if either level is missing. The author fields are
                            // renamed on the way, so "user_id" is sent as "id" and
                            // "head_image_url" as "head_img_url".
                            val dynamicContent = mModel.getDynamicContent() ?: return true
                            val content = dynamicContent.getJSONObject("content") ?: return true
                            val data = JSONObject()
                            val author = JSONObject()
                            author["id"] = SafeJsonGetters.a(content, "user_id", true)
                            author["memo_name"] = SafeJsonGetters.a(content, "memo_name", true)
                            author["nickname"] = SafeJsonGetters.a(content, "nickname", true)
                            author["head_img_url"] = SafeJsonGetters.a(content, "head_image_url", true)
                            data["author"] = author
                            data["works_type"] = WorksType.DynamicContent.value()
                            data["ref_works_type"] = WorksType.ShortContent.value()
                            data["mask_id"] = SafeJsonGetters.a(content, "mask_id", true)
                            data["media"] = content.getJSONArray("media")
                            bundle.putString("detail_data", data.toJSONString())
                        }

                        // Works types other than the two above leave the bundle empty, so no
                        // screen is opened.
                        if (!bundle.isEmpty) {
                            RouterWrapper.startActivityForCallBack(
                                    mActivity, "meipian://video/full/detail", bundle, ShortContentDetailActivityResultCallback, object : MPActivityLifecycleCallBack() {
                                // State "1" restarts the stay timer. State "0" copies the tracker
                                // pages, stamps pauseTime and requests read progress without the
                                // tracker event but with the stay duration recorded.
                                override fun onAppState(activity: Activity, type: String, activityResult: ActivityResult?) {
                                    super.onAppState(activity, type, activityResult)
                                    if (type == "1") {
                                        resumeTime = System.currentTimeMillis()
                                    } else if (type == "0") {
                                        sourcePage = UmengTracker.sourcePage
                                        fromPage = UmengTracker.fromPage
                                        pauseTime = System.currentTimeMillis()
                                        getReadProgress(false, true)
                                    }
                                }
                                override fun onDestroy(activity: Activity) {
                                    super.onDestroy(activity)
                                    mModel.setVideoDetailOpen(true)
                                }
                            })
                        }
                        return true
                    }
                    TextUtils.equals("feedCardOperation", bridgeData.action) -> {
                        val params = bridgeData.params
                        if (params == null) {
                            return true
                        } else {
                            // A missing data object becomes an empty one. The two extension-read
                            // operations only toggle the view, and every other name goes to
                            // WorksJsHelper together with the listener below. A null name reaches
                            // the else branch, where op!! throws and execute returns false.
                            val opWorksData = if (params["data"] == null) JSONObject() else params["data"] as JSONObject
                            val op = params["operation_name"] as String?

                            when (op) {
                                "extension_read_display" -> {
                                    mShortContentView.showExtensionRead()
                                }
                                "extension_read_undisplay" -> {
                                    mShortContentView.hideExtensionRead()
                                }
                                "comment" -> {
                                    WorksJsHelper.dealJsOperation(this@ShortContentDetailActivity, opWorksData, op, worksJsHelperListener)
                                }
                                else -> {
                                    WorksJsHelper.dealJsOperation(this@ShortContentDetailActivity, opWorksData, op!!, worksJsHelperListener)
                                }
                            }

                            return true
                        }
                    }
                    else -> return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * The comment string is only logged. The detail route gets the mask id, the comment id, the
     * author id as text ("null" when no bean is loaded), the works type and from "self". Routing
     * failures are printed.
     */
    private fun openSecondComment(comment: String, commentId: Int) {
        try {
            AppLog.g("data", comment)
            ARouter.getInstance().build("/works/comment/detail")
                    .withString("mask_id", mModel.getMaskId())
                    .withInt("comment_id", commentId)
                    .withString("author_id", "${mModel.getShortContentBean()?.user_id}")
                    .withInt("works_type", mModel.getWorksType())
                    .withString("from", "self")
                    .navigation(mActivity)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Converts the fastjson object to Comment and passes it to the overload below, which hands the
     * comment to the model.
     */
    fun deleteComment(comment: JSONObject) {
        val comment1 = comment.toJavaObject(Comment::class.java) as Comment
        deleteComment(comment1)
    }

    fun deleteComment(comment: Comment) {
        mModel.setComment(comment)
    }

    /**
     * The call is routed through LoginAspect.advise under login type 19, with a
     * ShortContentDetailClosure wrapping the arguments. The state change itself is in
     * praiseCommentAdvice.
     */
    @LoginInterceptor(loginType = 19)
    fun praiseComment(isPraise: Boolean, commentId: Int) = LoginAspect.advise(this, "praiseComment", { ShortContentDetailClosure(it) }, isPraise, commentId)

    companion object {
        /** The woven body of [praiseComment] (see ShortContentDetailClosure). */
        @JvmStatic
        fun praiseCommentAdvice(target: ShortContentDetailActivity, isPraise: Boolean, commentId: Int, joinPoint: JoinPoint) {
            // Passes the new praise state and the comment id to the model.
            target.mModel.setCommentPraised(isPraise, commentId)
        }
    }

    /**
     * Turns WorksJsHelper outcomes into feedCardOperation calls to the page. Each call carries the
     * operation name, the mask id, operation_type and change_count 1. Follow changes add
     * author_id, which is 0 when the works data has no author object.
     */
    private val worksJsHelperListener: WorksJsHelperListener = object : WorksJsHelperListener {
        override fun onUnfollow(isFollow: Boolean, worksData: JSONObject) {
            val params = HashMap<String, Any>()
            params["operation_name"] = "un_follow"
            params["mask_id"] = worksData.getString("mask_id")
            // A follow outcome sends operation_type 1 when isFollow is true and 0 otherwise.
            params["operation_type"] = if (isFollow) 1 else 0
            params["change_count"] = 1
            val author = worksData.getJSONObject("author")
            params["author_id"] = if (author != null) SafeJsonGetters.c(author, "id", true) else 0
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }

        override fun onFollow(isFollow: Boolean, worksData: JSONObject) {
            val params = HashMap<String, Any>()
            params["operation_name"] = "follow"
            params["mask_id"] = worksData.getString("mask_id")
            params["operation_type"] = if (isFollow) 1 else 0
            params["change_count"] = 1
            val author = worksData.getJSONObject("author")
            params["author_id"] = if (author != null) SafeJsonGetters.c(author, "id", true) else 0
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }

        override fun onDelete(worksData: JSONObject) {
            val params = HashMap<String, Any>()
            params["operation_name"] = "delete"
            params["mask_id"] = worksData.getString("mask_id")
            params["operation_type"] = 1
            params["change_count"] = 1
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }

        override fun onComment(worksData: JSONObject) {
            val params = HashMap<String, Any>()
            params["operation_name"] = "comment"
            params["mask_id"] = worksData.getString("mask_id")
            params["operation_type"] = 1
            params["change_count"] = 1
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }

        override fun onShare(worksData: JSONObject) {
            val params = HashMap<String, Any>()
            params["operation_name"] = "share"
            params["mask_id"] = worksData.getString("mask_id")
            params["operation_type"] = 1
            params["change_count"] = 1
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }


        override fun onPraise(isPraise: Boolean, worksData: JSONObject) {
            val params = HashMap<String, Any>()
            params["operation_name"] = if (isPraise) "praise" else "un_praise"
            params["mask_id"] = worksData.getString("mask_id")
            // The praise request sends operation_type 0, and onPraiseResult below sends 1 for the
            // same operation name.
            params["operation_type"] = 0
            params["change_count"] = 1
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }

        override fun onPraiseResult(isPraise: Boolean, worksData: JSONObject) {
            val params = HashMap<String, Any>()
            params["operation_name"] = if (isPraise) "praise" else "un_praise"
            params["mask_id"] = worksData.getString("mask_id")
            params["operation_type"] = 1
            params["change_count"] = 1
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }
    }

    /**
     * Only an OK result for the view's request code is handled. The bean's comment count is
     * replaced by the returned count, or 0 when absent, and the bottom bar redraws. An OK result
     * with a null intent throws at the !!.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == RESULT_OK && requestCode == mShortContentView.requestCode) {
            if (mModel.getShortContentBean() != null) {
                mModel.getShortContentBean()?.comment_count = intent!!.getIntExtra("comment_count", 0)
            }
            mShortContentView.refreshBottomBar()
        }
    }

    override fun onResume() {
        super.onResume()
        mShortContentView.onHostResume(this)

        // Returning from image preview or video detail keeps the earlier resumeTime; the video
        // detail callback manages that stay on its own.
        if (UmengTracker.fromPage !in listOf("ImagePreview", "ShortContentVideoDetail")) {
            resumeTime = System.currentTimeMillis()
        }

        val pageEvent = mapOf("state" to "resume")
        // The page receives a "pageLifecycle" call with state "resume"; onPause sends "pause".
        mShortContentDetailPlugin.mpCallJs("pageLifecycle", pageEvent, null)
    }

    override fun finish() {
        // Popups are dismissed before super.finish.
        if (mShortContentView.getPopupManager() != null) {
            mShortContentView.getPopupManager().dismiss(this)
        }
        super.finish()
        // The custom slide transition is used only when the model's extra payload is not empty.
        if (!mModel.getExtraPayload().isEmpty()) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(message: UserSignedInMessage?) {
        // A null message is ignored; otherwise the view updates for the signed-in user.
        if (message != null) {
            mShortContentView.onLoginSucceeded()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun commentAdded(message: CommentAddedMessage) {
        message.let {
            val params = HashMap<String, Any>()
            params["operation_name"] = "comment"
            params["mask_id"] = it.maskId
            params["operation_type"] = 1
            params["change_count"] = 1
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)

            if (it.isShare) {
                val para = HashMap<String, Any>()
                para["operation_name"] = "share"
                para["mask_id"] = it.maskId
                para["operation_type"] = 1
                para["change_count"] = 1
                mShortContentDetailPlugin.mpCallJs("feedCardOperation", para, null)
            }
            if (it.maskId == mModel.getMaskId() && !it.needJSRefresh) {
                val commentId = it.comment.getIntValue("id")
                val content = it.comment.getString("content")
                val authorId = it.commandId.toInt()
                val beReplyAuthorJson: JSONObject = if (it.comment.containsKey("be_reply_author") && it.comment.get("be_reply_author") != null) {
                    it.comment.getJSONObject("be_reply_author")
                } else {
                    JSONObject()
                }
                mModel.addComment(commentId, content, authorId, beReplyAuthorJson, false, it.comment.getBooleanValue("comment_icon"))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun shareCountChanged(message: ShareCountChangedMessage) {
        message.let {
            // Messages for other works are ignored. A count of 0 shows the plain label; any other
            // count is shown through FormatUtils.formatCount.
            if (it.getMaskId() == mModel.getMaskId()) {
                mModel.getShortContentBean()?.share_count = it.getCount()

                if (it.getCount() == 0) {
                    mShortContentView.shareCountView.text = "分享"
                } else {
                    mShortContentView.shareCountView.text = FormatUtils.formatCount(it.getCount()).toString()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        message.let {
            val params = HashMap<String, Any>()
            params["operation_name"] = "delete_comment"
            params["mask_id"] = it.maskId
            params["operation_type"] = 1
            // The removed comment's replies go too, so a comment with 3 replies reports
            // change_count 4. The model then removes the comment itself.
            params["change_count"] = it.replyCount + 1
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
            mModel.removeComment(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentPraise(message: CommentPraiseMessage) {
        message.let {
            // The page receives the comment's new praise state with loading false.
            val params = JSONObject()
            params["comment_id"] = it.comment.id
            params["status"] = it.comment.praised
            params["loading"] = false
            mShortContentDetailPlugin.mpCallJs("comment_praised_status", params, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun refreshFavState(message: WorksFavStateUpdate) {
        message.let {
            // Only complete messages are forwarded: the mask id must be non-empty and works type
            // and isFav at least 0. isFav becomes operation_type, and no change_count is sent.
            if (it.maskId.isNotEmpty() && it.worksType > -1 && it.isFav > -1) {
                val stateParams = HashMap<String, Any>()
                stateParams["operation_name"] = "do_fav"
                stateParams["mask_id"] = it.maskId
                stateParams["operation_type"] = it.isFav
                mShortContentDetailPlugin.mpCallJs("feedCardOperation", stateParams, null)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTwoComment(message: CommentTwoUpdateMessage) {
        message.let {
            // The message is passed to the view unchanged; commentUpdate below does the same for
            // comment counts.
            mShortContentView.onTwoCommentRefresh(message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentUpdate(message: CommentArticleCount) {
        message.let {
            mShortContentView.onCommentUpdate(message)
        }
    }

    fun trackUMEventContentDetail() {
        // The content type is the works type's nameInHans; a works type that WorksType.valueOf
        // cannot resolve fails here.
        val contentType = WorksType.valueOf(mModel.getWorksType()).nameInHans()

        val params = SafeJsonGetters.a("UM_Key_ContentName" to mModel.getContentName(),
                "UM_Key_ContentID" to mModel.getMaskId(),
                "UM_Key_ContentType" to contentType)

        UmengTracker.track("UM_Event_ContentDetail", params.getInnerMap())
    }

    /**
     * Both branches call super. The view is also told about the back press only when the fragment
     * back stack is empty.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            super.onBackPressed()
            mShortContentView.onHostBackPressed()
        }
    }

    override fun onPause() {
        // Tracker pages are copied before super.onPause. pauseTime is stamped before the progress
        // request so the callback reads this stay's end. The tracker event is sent, and the stay
        // duration is recorded only while the model reports the page as visible.
        sourcePage = UmengTracker.sourcePage
        fromPage = UmengTracker.fromPage
        fromPageV2 = getMFromViewV2()
        super.onPause()
        pauseTime = System.currentTimeMillis()
        getReadProgress(isNeedLogReportStay = mModel.isPageVisible())
        val pageEvent = mapOf("state" to "pause")
        mShortContentDetailPlugin.mpCallJs("pageLifecycle", pageEvent, null)
    }

    /**
     * Asks the page for "readProgress" and does all the work in the callback. A missing or non-Int
     * progress counts as 0, and a progress of 45 becomes a rate of 0.45. Any failure inside the
     * callback is printed and skips the rest.
     */
    fun getReadProgress(needUmengTracker: Boolean = true, isNeedLogReportStay: Boolean = false) {
        val params: MutableMap<String, Any> = HashMap()
        mShortContentDetailPlugin.mpCallJs("readProgress", params, object : JsBridgePlugin.MapCallback {
            override fun callBack(map: Map<String, Any>?) {
                try {
                    val progress: Int = map?.get("progress") as? Int ?: 0
                    val contentType = WorksType.valueOf(mModel.getWorksType()).nameInHans()
                    val params = SafeJsonGetters.a("UM_Key_ContentName" to mModel.getContentName(),
                            "UM_Key_ContentID" to mModel.getMaskId(),
                            "UM_Key_ContentType" to contentType,
                            "UM_Key_SourcePage" to sourcePage,
                            "UM_Key_FromPage" to fromPage,
                            "UM_Key_FromPageV2" to fromPageV2,
                            "UM_Key_Rate" to progress / 100f,
                            "UM_Key_Duration" to (pauseTime / 1000 - umengKeyReadId / 1000),
                            "UM_Key_ReadId" to umengKeyReadId)
                    val readRate = progress / 100f
                    if (needUmengTracker) {
                        UmengTracker.track("UM_Event_ContentDetailExtend", params.getInnerMap())
                    }
                    mModel.setReadRate(readRate)
                    if (isNeedLogReportStay) {
                        // The stay is measured in milliseconds from resumeTime to the moment the
                        // callback runs, not to pauseTime.
                        mModel.setReadDuration(System.currentTimeMillis() - resumeTime)
                    }
                    if (mModel.getWorksType() == WorksType.ShortContent.value()) {
                        // Only ShortContent works are reported. The report uses whole seconds, so
                        // a resume at 12,300 ms and a pause at 47,800 ms report 47 - 12 = 35,
                        // along with the rate and the extra params filled in setContentView.
                        MPWorksReadReportService.worksReadReport(mModel.getMaskId(), WorksType.ShortContent, pauseTime / 1000 - resumeTime / 1000, readRate, mModel.getExtraParams())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun praiseChange(message: PraiseMessage) {
        message.let {
            val params: MutableMap<String, Any> = HashMap()
            params["operation_name"] = if (it.isPraise()) "praise" else "un_praise"
            params["mask_id"] = it.getMaskId()
            params["operation_type"] = 1
            params["change_count"] = 1
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun shareChange(message: ShareMessage) {
        message.let {
            val params: MutableMap<String, Any> = HashMap()
            params["operation_name"] = "share"
            params["mask_id"] = it.getMaskId()
            params["operation_type"] = 1
            params["change_count"] = 1
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun followChange(message: FollowAuthorMessage) {
        message.let{
            val params: MutableMap<String, Any> = HashMap()
            params["operation_name"] = if (message.isFollow()) "follow" else "un_follow"
            params["mask_id"] = message.getMaskId()
            params["operation_type"] = 1
            params["change_count"] = 1
            params["author_id"] = message.getAuthorId()
            mShortContentDetailPlugin.mpCallJs("feedCardOperation", params, null)
        }
    }

    /**
     * Returning true keeps the base activity's action bar hidden for this page.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}
