/*
 * Hosts the live-room screen in one of four roles read from the intent's "role" extra: anchor,
 * rpsdk, audience or playback. onCreate sets up SVGA parsing and injection, checks the network,
 * and then either adds an authorize or push fragment or finds the neighbouring rooms in
 * model.liveListStore() and passes them to model.enterLiveRoom or model.enterPlayback through room
 * callbacks. The "data" array for the chosen list key is one shared instance: it supplies the
 * blurred neighbour covers, the async list loads fill it, and the room callback receives it. Back
 * presses and new intents route through model, which may exit the room, show a confirmation or
 * mini-player dialog, forward an action, or restart the activity for a different room.
 */
package com.eltator.ivwen.mplive

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.IoUtils
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mplive.core.effect.utils.DeviceOrientationTracker
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.lzf.easyfloat.permission.PermissionUtils
import com.opensource.svgaplayer.SVGAClickAreaListener
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.DefaultPrefsStore
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class MPLiveActivity : AbstractBaseActivity(), MPLiveScopeDependencyObject {

    /**
     * onCreate needs this to be non-null after MPLiveModule.sharedInstance runs. If it is still
     * null there, the activity finishes before model is ever touched.
     */
    override var component: MPLiveComponent? = null
    /**
     * Every read of model in onCreate comes after component?.inject(this). Code that runs before
     * that line must not touch it.
     */
    lateinit var model: MPLiveModel
    /**
     * onCreate gives it empty state 1 as the loading indicator. It is hidden when the anchor or
     * rpsdk branch adds a fragment, and when the activity is recreated from saved state. The
     * audience and playback branches leave it visible here.
     */
    lateinit var loadingView: MPEmptyView
    /**
     * The value -1 means finish() keeps the default exit transition. Any other value is passed as
     * the exit animation to overridePendingTransition. onBackPressed resets it to -1 first.
     */
    private var activityExitFlag: Int = -1

    private var activityRunnable: Runnable? = null
    private lateinit var layout: MPLiveLayout
    /**
     * The guide overlay. Its tag holds the asset name of the guide currently shown, and
     * setGuildeOff compares against that tag.
     */
    private lateinit var guilde: SVGAImageView

    /**
     * Single-thread pool with an unbounded queue. onCreate hands it to SVGAParser, so parse jobs
     * run one at a time in submission order and never get rejected for capacity.
     */
    private val activityExecutor = ThreadPoolExecutor(
        1,
        1,
        0,
        TimeUnit.MILLISECONDS,
        LinkedBlockingQueue()
    )

    /**
     * Acts only when the tag is a String equal to name, so a stale or mismatched name leaves the
     * current guide up. On a match it calls a(tag, true) and hides the view.
     */
    fun setGuildeOff(name: String) {
        if (guilde.tag != null && guilde.tag is String && guilde.tag?.toString() == name) {
            AccountSpUtils.getInstance().a(guilde.tag.toString(), true)
            guilde.visibility = View.GONE
        }
    }

    /**
     * Shows the guide asset only when b(name, false) is false and returns whether it was shown.
     * The tag is set before the asset is decoded, so a click during decoding still resolves the
     * right name.
     */
    fun setGuildeOn(name: String): Boolean {
        if (!AccountSpUtils.getInstance().b(name, false)) {
            guilde.tag = name
            guilde.visibility = View.VISIBLE
            // The click hides the current guide first. Because setGuildeOff does not clear the
            // tag, the following check still sees the old name. Example: clicking on
            // "live_guidle_3.svga" hides it and then tries "live_guidle_1.svga".
            guilde.setOnAnimKeyClickListener(object : SVGAClickAreaListener {
                override fun onClick(clickKey: String) {
                    setGuildeOff(guilde.tag.toString())
                    if (guilde.tag.toString() == "live_guidle_3.svga") {
                        setGuildeOn("live_guidle_1.svga")
                    }
                }
            })
            // Decoding is asynchronous on the pool given to SVGAParser in onCreate. The drawable
            // and animation are set only in onComplete, and on error the view stays visible with
            // no new drawable.
            SVGAParser.shareParser().decodeFromAssets(
                name,
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val dynamicEntity = SVGADynamicEntity()
                        // Only the "guide_get" area of the animation is clickable, so
                        // setOnAnimKeyClickListener fires only for taps on that area.
                        dynamicEntity.setClickArea("guide_get")
                        guilde.setImageDrawable(SVGADrawable(videoItem, dynamicEntity))
                        guilde.startAnimation()
                    }

                    override fun onError() {
                    }
                })
            return true
        }
        return false
    }

    override fun getContentViewID(): Int {
        return R.layout.live_layout
    }

    /**
     * Builds the mini-player dialog. Before showing it, the result of a("mplive_float_window", 0)
     * plus one is passed to b under the same key, so each call feeds a higher value. onBackPressed
     * only calls this while that value from a is below 3.
     */
    fun setMiniPlayer() {
        AccountSpUtils.getInstance().b(
            "mplive_float_window",
            AccountSpUtils.getInstance().a("mplive_float_window", 0) + 1
        )
        val dialog: MPCustomDialog =
            MPCustomDialog.Builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setView(R.layout.live_dialog_normal)
                .setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
                    override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                        val title =
                            rootView.findViewById<TextView>(R.id.v_title)
                        val body =
                            rootView.findViewById<View>(R.id.live_dialog_body)
                        val content =
                            rootView.findViewById<TextView>(R.id.v_content)
                        val confirm =
                            rootView.findViewById<TextView>(R.id.v_confirm)
                        val cover =
                            rootView.findViewById<MPDraweeView>(R.id.v_cover)
                        val cancel =
                            rootView.findViewById<TextView>(R.id.v_cancel)
                        body.visibility = View.VISIBLE
                        title.text = "开启悬浮小窗功能播放功能"
                        content.visibility = View.VISIBLE
                        content.text = "需要您再系统设置中手动开启系统权限后才能使用小窗播放功能"
                        confirm.setTextColor(Color.parseColor("#2F92FF"))
                        confirm.text = "开启"
                        // Either button dismisses the dialog and then exits the room with
                        // model.isAnchor(). The confirm path first asks the app component's state
                        // service to check permission.
                        confirm.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dialog.dismissAllowingStateLoss()
                                // A failure in the permission check is reported to CrashReport and
                                // swallowed, so exitRoom still runs.
                                try {
                                    MPApplication
                                        .getInstance()
                                        .appComponent
                                        .stateService()
                                        .checkPermission()
                                } catch (e: Exception) {
                                    CrashReport.postCatchedException(e)
                                }
                                model.exitRoom(model.isAnchor())
                            }
                        })
                        cancel.setTextColor(Color.parseColor("#F04638"))
                        cancel.text = "暂不开启"
                        cancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dialog.dismissAllowingStateLoss()
                                model.exitRoom(model.isAnchor())
                            }
                        })
                    }
                })
                .build()

        dialog.show(supportFragmentManager, "live_dialog")
    }

    /**
     * Decides what the back press does, in this order: plain back for over/authorize fragments or
     * an empty stack, an exit confirmation during an active mic link, the mini-player dialog, and
     * finally exitRoom.
     */
    override fun onBackPressed() {
        activityExitFlag = -1
        // Drops the "other" list key on every back press, so the next entry that falls into the
        // "other" case in onCreate rebuilds it with empty data.
        model.liveListStore().lists().remove("other")
        // Only the first fragment is inspected. An over or authorize fragment there, or no
        // fragments at all, gets the default back handling with no dialog and no exitRoom call.
        if (supportFragmentManager.fragments.size > 0) {
            if (supportFragmentManager.fragments[0] is MPLiveOverFragment) {
                super.onBackPressed()
                return
            }
            if (supportFragmentManager.fragments[0] is MPLiveAuthorizeFragment) {
                super.onBackPressed()
                return
            }
        } else {
            super.onBackPressed()
            return
        }
        // Both "chat_request" and "chat_response" keys must be present in chatState. Having only
        // one falls through to the mini-player and exit checks below.
        if (model.chatState().containsKey("chat_request") && model.chatState().containsKey("chat_response")) {
            val dialog: MPCustomDialog =
                MPCustomDialog.Builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setView(R.layout.live_dialog_normal)
                    .setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
                        override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                            val title =
                                rootView.findViewById<TextView>(R.id.v_title)
                            val body =
                                rootView.findViewById<View>(R.id.live_dialog_body)
                            val content =
                                rootView.findViewById<TextView>(R.id.v_content)
                            val confirm =
                                rootView.findViewById<TextView>(R.id.v_confirm)
                            val cover =
                                rootView.findViewById<MPDraweeView>(R.id.v_cover)
                            val cancel =
                                rootView.findViewById<TextView>(R.id.v_cancel)
                            body.visibility = View.GONE
                            title.text = "正在观众连麦模式中，确定退出直播间吗？"
                            content.visibility = View.GONE
                            confirm.setTextColor(Color.parseColor("#F04638"))
                            confirm.text = "退出"
                            confirm.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    dialog.dismissAllowingStateLoss()
                                    // This branch only checks isAnchor, not isPlayback, unlike the
                                    // check below it. A playback session whose model reports an
                                    // anchor exits directly from this dialog.
                                    if (!model.isAnchor() && AccountSpUtils.getInstance().a(
                                            "mplive_float_window", 0
                                        ) < 3 && !PermissionUtils.checkPermission(this@MPLiveActivity)
                                    ) {
                                        setMiniPlayer()
                                    } else {
                                        model.exitRoom(model.isAnchor())
                                    }
                                }
                            })
                            // Cancelling only closes the dialog and keeps the user in the room.
                            cancel.setOnClickListener { dialog.dismissAllowingStateLoss() }
                        }
                    })
                    .build()

            dialog.show(supportFragmentManager, "live_dialog")
            return
        }
        // Viewers and playback sessions without overlay permission get the mini-player dialog
        // instead of exiting, while the mplive_float_window value is below 3. Anchors of a live
        // stream always exit directly.
        if (!model.isAnchor() || model.isPlayback()) {
            if (AccountSpUtils.getInstance().a("mplive_float_window", 0) < 3 &&
                !PermissionUtils.checkPermission(this@MPLiveActivity)
            ) {
                setMiniPlayer()
                return
            }
        }
        model.exitRoom(model.isAnchor())
    }

    /**
     * Acts only on requestCode 119 returning RESULT_OK. A live session calls reportShare, a
     * playback does not, and each sends its own tracking event with a fixed ShareTo value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 119 && resultCode == RESULT_OK) {
            if (!model.isPlayback()) {
                model.reportShare()
            }
            if (model.isPlayback()) {
                // The playback event carries the playback "id", while the live event below carries
                // "stream_id". Both carry the anchor's user_id read as a long.
                UmengTracker.track(
                    "UM_Event_SharePlayBack", mapOf(
                        "UM_key_AnchorID" to model.anchorInfo().getLongValue("user_id"),
                        "UM_key_VideoID" to getString(model.playbackInfo(), "id", true),
                        "UM_key_ShareTo" to "美友"
                    )
                )
            } else {
                UmengTracker.track(
                    "UM_Event_ShareLive", mapOf(
                        "UM_key_AnchorID" to model.anchorInfo().getLongValue("user_id"),
                        "UM_key_StreamID" to getString(model.liveInfo(), "stream_id", true),
                        "UM_key_ShareTo" to "美友"
                    )
                )
            }
        }
    }

    /**
     * Handles two kinds of extras independently. An action starting with "MPLiveModel" is
     * forwarded to model, and a "role" extra may restart the screen. One intent can trigger both.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (!TextUtils.isEmpty(intent?.action)) {
            if (intent!!.action!!.startsWith("MPLiveModel")) {
                // The two named actions become events, with an int extra defaulting to 0 copied
                // into the JSON. Any other "MPLiveModel…" action is posted unchanged through
                // postAction.
                when (intent.action!!) {
                    "MPLiveModel:event:room:openUserInfo" -> model.postEvent(
                        intent.action!!,
                        JSONObject().apply {
                            put("user_id", intent.getIntExtra("user_id", 0))
                        })
                    "MPLiveModel:event:room:guardian" -> model.postEvent(
                        intent.action!!,
                        JSONObject().apply {
                            put(
                                "left_free_barrage_count",
                                intent.getIntExtra("left_free_barrage_count", 0)
                            )
                        })
                    else -> model.postAction(intent.action!!)
                }
            }
        }
        // Restarting is skipped when the intent points at the room already shown. For playback it
        // compares the playback "id" with "playback_id"; for live it compares the anchor "user_id"
        // with "anchor_id". Anything else finishes this instance and starts a new one with the
        // same intent.
        if (intent != null && intent.hasExtra("role")) {
            if (model.isPlayback() && model.playbackInfo().getString("id") == intent.getStringExtra("playback_id")) {
                return
            }
            if (!model.isPlayback() && model.anchorInfo().getString("user_id") == intent.getStringExtra("anchor_id")) {
                return
            }
            finish()
            startActivity(intent)
        }
    }

    /**
     * The setup order matters: SVGAParser must get the executor before shareParser().init, and
     * model must be injected before any model call. The network check comes before any role
     * handling, so an offline start returns code 9004 without touching the list store.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MPLive.init(application)
        setTranslucentStatusDark()
        DeviceOrientationTracker.start(this)
        SVGAParser.setThreadPoolExecutor(activityExecutor)
        SVGAParser.shareParser().init(this)
        // When sharedInstance still leaves component null, the next line finishes. inject returns
        // Unit, so the elvis branch runs only when component itself is null.
        if (component == null) {
            MPLiveModule.sharedInstance(this, this, true)
        }
        component?.inject(this) ?: run { finish(); return }
        model.setSourcePath(sourcePath)
        // An empty sourcePath gives "liveroom". A path such as "follow" gives "follow-liveroom",
        // which the audience and playback branches match exactly to choose the list key.
        model.setSourceName(
            if (TextUtils.isEmpty(sourcePath))
                "liveroom"
            else
                "$sourcePath-liveroom"
        )
        model.setAccountInfo(AccountSpUtils.getInstance().z())
        loadingView = findViewById(R.id.live_layout_loading)
        loadingView.setEmptyState(1)
        layout = findViewById(R.id.live_layout)
        guilde = findViewById(R.id.live_guilde)
        if (!NetworkStatusUtils.isNetworkAvailable(this)) {
            setResult(RESULT_CANCELED, Intent().apply { putExtra("code", 9004) })
            finish()
            return
        }
        // With no "role" extra, or an unrecognised role, no fragment is added and no room is
        // entered.
        if (intent.hasExtra("role")) {
            when (val role = intent.getStringExtra("role")) {
                "anchor" -> {
                    // Settings resolve through a fallback chain. A non-empty stored string is used
                    // first. Otherwise the ConfigStore text is used if it contains "effect_sdk",
                    // and if not, the raw mplive_settings resource. Any exception anywhere in the
                    // chain, including a parse error, also falls back to the raw resource.
                    model.config()["settings"] = try {
                        var sharePrefJson = AccountSpUtils.getInstance().a(
                            "${AccountSpUtils.getInstance().i()}_live_settings_${DefaultPrefsStore.a()
                                .d("live_meiyan_config_android.json")}",
                            ""
                        )
                        if (!TextUtils.isEmpty(sharePrefJson)) {
                            JSON.parseObject(sharePrefJson)
                        } else {
                            sharePrefJson =
                                    ConfigStore.a().o(
                                        "live_meiyan_config_android.json"
                                    )
                            AppLog.c("MPLiveActivity", sharePrefJson)
                            if (sharePrefJson.contains("effect_sdk")) {
                                JSON.parseObject(sharePrefJson)
                            } else {
                                JSON.parseObject(
                                    IoUtils.readRawResourceAsString(
                                        this,
                                        R.raw.mplive_settings
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        JSON.parseObject(IoUtils.readRawResourceAsString(this, R.raw.mplive_settings))
                    }
                    // For anchors the role and settings are set even when restoring from saved
                    // state. The anchor state check and fragment setup run only on a fresh start.
                    model.setRole(role!!)
                    if (savedInstanceState == null) {
                        model.checkAnchorState {
                            // Only codes 1000 and 20002 continue. Any other code is returned to
                            // the caller as the "code" extra in a RESULT_CANCELED result.
                            if (it == 1000 || it == 20002) {
                                // A live that is "on_record_live" is refused with a "msg" extra,
                                // even when the state code was accepted.
                                if (model.liveInfo().getBooleanValue("on_record_live")) {
                                    setResult(
                                        RESULT_CANCELED,
                                        Intent().apply { putExtra("msg", "录播中，暂时无法开播") })
                                    finish()
                                    return@checkAnchorState
                                }
                                layout.dragEnabled = false
                                // An empty liveInfo or one without "certificated" goes to the
                                // authorize fragment in live_info_layout. Otherwise the push
                                // fragment goes into live_view_layout. Both are tagged with the
                                // role string.
                                if (model.liveInfo().isEmpty() || !model.liveInfo()
                                        .getBooleanValue("certificated")
                                ) {
                                    supportFragmentManager
                                        .beginTransaction()
                                        .add(
                                            R.id.live_info_layout,
                                            MPLiveAuthorizeFragment.newInstance(com.alibaba.fastjson.JSONObject()),
                                            role
                                        )
                                        .commit()
                                } else {
                                    supportFragmentManager
                                        .beginTransaction()
                                        .add(
                                            R.id.live_view_layout,
                                            MPLivePushFragment.newInstance(com.alibaba.fastjson.JSONObject()),
                                            role
                                        )
                                        .commit()
                                }
                                loadingView.visibility = View.GONE
                            } else {
                                setResult(RESULT_CANCELED, Intent().apply { putExtra("code", it) })
                                finish()
                            }
                        }
                    }
                }
                "rpsdk" -> {
                    // On a fresh start rpsdk always shows the authorize fragment with an empty
                    // JSON argument. On recreation even setRole is skipped in this branch.
                    if (savedInstanceState == null) {
                        model.setRole(role!!)
                        supportFragmentManager
                            .beginTransaction()
                            .add(
                                R.id.live_info_layout,
                                MPLiveAuthorizeFragment.newInstance(JSONObject()),
                                role
                            )
                            .commit()
                        loadingView.visibility = View.GONE
                    }
                }
                "audience" -> {
                    val anchorId = intent.getStringExtra("anchor_id")
                    // anchor_id must be non-empty and digits only, otherwise the result code is
                    // 1005. This runs before the saved-state check, so a recreated activity with a
                    // bad id also finishes.
                    if (TextUtils.isEmpty(anchorId) || !TextUtils.isDigitsOnly(anchorId)) {
                        setResult(
                            RESULT_CANCELED,
                            Intent().apply { putExtra("code", 1005) }
                        )
                        finish()
                        return
                    } else {
                        if (savedInstanceState == null) {
                            // The list key matches the source name: "onlinelist-liveroom" and
                            // "follow-liveroom" exactly, "liveover" as a substring, and "other"
                            // for everything else. The "other" entry is created only if absent, so
                            // an existing one keeps its data.
                            val sourceFrom =
                                when {
                                    model.sourceName() == "onlinelist-liveroom" -> "onlinelist-liveroom"
                                    model.sourceName() == "follow-liveroom" -> "follow-liveroom"
                                    model.sourceName().contains("liveover") -> "liveover"
                                    else -> {
                                        val key = "other"
                                        if (!model.liveListStore().lists().containsKey(key)) {
                                            model.liveListStore().lists()[key] = JSONObject().apply {
                                                put("locked", false)
                                                put("path", sourcePath)
                                                put("last_id", 0)
                                                put("data", JSONArray())
                                            }
                                        }
                                        key
                                    }
                                }
                            // output and rooms are the live objects in the list store, not copies.
                            // The async loader below appends into this same rooms instance after
                            // the room callback has been built with it.
                            val output = getJSONObject(model.liveListStore().lists(), sourceFrom, true)
                            var rooms: JSONArray = getJSONArray(output, "data", true)
                            // singleOrNull returns null when there is no match or more than one
                            // match, and then indexOf searches for an empty JSONObject, which
                            // normally gives -1. Follow lists compare anchor.id; other lists
                            // compare anchor_user_id.
                            var location = rooms.indexOf(rooms.singleOrNull { item: Any? ->
                                if (sourceFrom != "follow-liveroom") {
                                    return@singleOrNull (item is JSONObject
                                            && item.getString("anchor_user_id") == anchorId)
                                } else {
                                    return@singleOrNull (item is JSONObject
                                            && item.getJSONObject("anchor")?.getString("id") == anchorId)
                                }
                            } ?: JSONObject())
                            // Shows blurred covers of the neighbouring rooms. Example: location 3
                            // in 5 rooms uses index 2 for the top image and index 4 for the
                            // bottom. With location -1, only the bottom check can pass, and it
                            // uses index 0.
                            if (location - 1 >= 0) {
                                val previousItem = rooms.getJSONObject(location - 1)
                                findViewById<MPDraweeView>(R.id.live_view_top_img).apply {
                                    enableBlurPostProcessor(true, 25, false)
                                    setImageUrl(getString(previousItem, "cover_img", true))
                                }
                            }
                            if (location + 1 < rooms.size) {
                                val previousItem = rooms.getJSONObject(location + 1)
                                findViewById<MPDraweeView>(R.id.live_view_bottom_img).apply {
                                    enableBlurPostProcessor(true, 25, false)
                                    setImageUrl(getString(previousItem, "cover_img", true))
                                }
                            }
                            // The list is fetched only when the cached data is empty and the entry
                            // is not "locked". The result arrives asynchronously, so the cover
                            // images above were chosen from the empty list.
                            if (rooms.size == 0 && !output.getBooleanValue("locked")) {
                                model.loadLiveList(
                                    "", getString(output, "path", true), {
                                        if (it != null) {
                                            val lives = it.getJSONArray("data")
                                            if (lives != null && lives.size > 0) {
                                                // Appends the fetched rooms without the current
                                                // anchor, so the room being entered is not repeated
                                                // among its neighbours. last_id takes the response's
                                                // "list_id", and the entry is written back under the
                                                // same key.
                                                rooms.addAll(lives
                                                    .filter {
                                                        return@filter (it as JSONObject)
                                                            .getString("anchor_user_id") != anchorId
                                                    }
                                                    .let {
                                                        return@let JSONArray().apply {
                                                            this.addAll(it)
                                                        }
                                                    })
                                                output["data"] = rooms
                                                output["last_id"] = it.getString("list_id")
                                                model.liveListStore().lists()[sourceFrom] = output
                                            }
                                        }
                                    }
                                )
                            }
                            model.setRole(role!!)
                            // anchorId passed the digits-only check above, so toLong parses it.
                            // The callback receives the shared rooms and output plus the location
                            // found before any async load.
                            model.enterLiveRoom(
                                anchorId!!.toLong(),
                                AnchorRoomCallback(this, rooms, output, location, sourceFrom, role)
                            )
                        }
                    }
                }
                "playback" -> {
                    // Playback does all of its work only on a fresh start. A missing "playback_id"
                    // matches no room and fails at toLong below.
                    if (savedInstanceState == null) {
                        val playbackId = intent.getStringExtra("playback_id")
                        val sourceFrom =
                            when {
                                model.sourceName() == "onlinelist-liveroom" -> "onlinelist-liveroom"
                                model.sourceName() == "follow-liveroom" -> "follow-liveroom"
                                model.sourceName().contains("liveover") -> "liveover"
                                else -> {
                                    val key = "other"
                                    if (!model.liveListStore().lists().containsKey(key)) {
                                        model.liveListStore().lists()[key] = JSONObject().apply {
                                            put("locked", false)
                                            put("path", sourcePath)
                                            put("last_id", 0)
                                            put("data", JSONArray())
                                        }
                                    }
                                    key
                                }
                            }
                        val output = getJSONObject(model.liveListStore().lists(), sourceFrom, true)
                        var rooms: JSONArray = getJSONArray(output, "data", true)
                        // Playback lists are matched on "playback_id" only, whatever the source
                        // key. The same singleOrNull rules apply, so duplicate entries give
                        // location -1.
                        var location = rooms.indexOf(rooms.singleOrNull { item: Any? ->
                            return@singleOrNull (item is JSONObject
                                    && item.getString("playback_id") == playbackId)
                        } ?: JSONObject())
                        if (location - 1 >= 0) {
                            val previousItem = rooms.getJSONObject(location - 1)
                            findViewById<MPDraweeView>(R.id.live_view_top_img).apply {
                                enableBlurPostProcessor(true, 25, false)
                                setImageUrl(getString(previousItem, "cover_img", true))
                            }
                        }
                        if (location + 1 < rooms.size) {
                            val previousItem = rooms.getJSONObject(location + 1)
                            findViewById<MPDraweeView>(R.id.live_view_bottom_img).apply {
                                enableBlurPostProcessor(true, 25, false)
                                setImageUrl(getString(previousItem, "cover_img", true))
                            }
                        }
                        if (rooms.size == 0 && !output.getBooleanValue("locked")) {
                            // Loads page 1 when the cache is empty and unlocked. After a non-empty
                            // result, last_id is set to 2 for the next page, and the current
                            // playback is filtered out of the added rooms.
                            model.loadPlaybackList(
                                1, getString(output, "path", true), {
                                    if (it != null && it.size > 0) {
                                        rooms.addAll(it
                                            .filter {
                                                return@filter (it as JSONObject)
                                                    .getString("playback_id") != playbackId
                                            }
                                            .let {
                                                return@let JSONArray().apply {
                                                    this.addAll(it)
                                                }
                                            })
                                        output["data"] = rooms
                                        output["last_id"] = 2
                                        model.liveListStore().lists()[sourceFrom] = output
                                    }
                                }
                            )
                        }
                        model.setRole(role!!)
                        model.enterPlayback(
                            playbackId!!.toLong(),
                            PlaybackRoomCallback(this, rooms, output, location, sourceFrom, role)
                        )
                    }
                }
            }
        }
        // On recreation the FragmentManager restores the fragments, so the branches above skip
        // adding them, and only the loading view needs hiding.
        if (savedInstanceState != null) {
            loadingView.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // runCatching covers a layout that was never assigned because onCreate returned before
        // findViewById.
        activityRunnable?.let { runCatching { layout.removeCallbacks(it) } }
        // Stops the orientation tracking that onCreate started, before the superclass tears down.
        DeviceOrientationTracker.stop()
        super.onDestroy()
    }

    /**
     * The custom exit animation has to follow super.finish(), because overridePendingTransition
     * applies to the transition that was just requested. With the flag at -1 the default animation
     * stays.
     */
    override fun finish() {
        super.finish()
        if (activityExitFlag != -1) {
            overridePendingTransition(0, activityExitFlag)
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hideActionBar(): Boolean {
        return false
    }
}
