/*
 * Hosts a live-room playback screen. It builds a player, or reuses the one kept in the app state
 * service when the same room is reopened, plus a pusher, and hands both to MPLivePreview. When the
 * activity has a live_info_layout container, it also attaches a room-info controller there.
 * onPause stores the player and model in the state service, and the next onCreateView compares the
 * stored model's id with the current one to decide whether to reuse the player. Permission prompts
 * from the preview go through requestPermission, which shows a settings guide dialog when the
 * camera or microphone is refused.
 */
package com.eltator.ivwen.mplive

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.MPLiteFileCacheManager
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mplive.core.services.TXMPLivePlayer
import com.eltator.ivwen.mplive.core.services.TXMPLivePusher
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mplive.ui.MPLivePreview
import com.eltator.ivwen.mplive.ui.MPLiveRoomInfoController
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.video.CommonDialog
import com.lzf.easyfloat.permission.PermissionUtils
import com.umeng.apm.monitor.MPLiveStreamPlayer
import com.umeng.apm.monitor.MPLivePusher
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.JsonToBundleConverter
import com.umeng.apm.monitor.bct
import javax.inject.Inject

class MPLivePlayFragment : AbstractBaseFragment(), MPLiveScopeDependencyObject {
    /**
     * onCreate calls MPLiveModule.sharedInstance only while this is null, and onCreateView injects
     * through it or finishes the activity.
     */
    override var component: MPLiveComponent? = null
    @field:Inject
    lateinit var model: MPLiveModel
    /**
     * Assigned in onCreateView before any other method uses it.
     */
    lateinit var preview: ViewController

    /**
     * Assigned only when the activity has live_info_layout, which is why onDestroyView checks
     * isInitialized before using it.
     */
    lateinit var previewInfo: ViewController

    /**
     * A new pusher is made on every onCreateView, and f is called on it in onDestroyView.
     */
    private var livePushService: MPLivePusher? = null
    /**
     * May be handed over to the state service in onPause, so it can outlive this fragment and be
     * picked up again by a later instance.
     */
    private var livePlayService: MPLiveStreamPlayer? = null
    private var infoLayout: ViewGroup? = null
    /**
     * Stays true until the first onResume, which tracks the entry event once and skips the preview
     * resume call.
     */
    private var firstRun = true

    companion object {
        fun newInstance(params: JSONObject): MPLivePlayFragment {
            return MPLivePlayFragment().apply {
                arguments = JsonToBundleConverter.a(params)
            }
        }
    }

    /**
     * Requests camera, microphone and fine location together. The action runs only when both
     * camera and microphone are granted, so a denied location alone does not block it. The guide
     * dialog appears only when camera or microphone is denied.
     */
    private fun requestPermission(action: () -> Unit) {
        PermissionRequest.from(activity)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(object : PermissionCallback {
                    override fun onGranted(granted: List<String>, always: Boolean) {
                        // Example: camera and microphone are granted and location is denied, so
                        // action still runs here.
                        if (granted.contains(Manifest.permission.CAMERA) && granted.contains(Manifest.permission.RECORD_AUDIO)) {
                            action()
                        }
                    }

                    override fun onDenied(denied: List<String>, always: Boolean) {
                        if (denied.contains(Manifest.permission.CAMERA) || denied.contains(Manifest.permission.RECORD_AUDIO)) {
                            CommonDialog.DialogBuilder(activity)
                                    .setCancelable(false)
                                    .setLayout(R.layout.live_permissions_guide)
                                    .setOnShowListener(object : CommonDialog.DialogShowListener {
                                        override fun onShow(dialog: Dialog) {
                                            val openSettingsListener = View.OnClickListener {
                                                dialog.dismiss()
                                                AppPermissionChecker.openSettings(activity)
                                            }
                                            dialog.findViewById<View>(R.id.live_permissions_guide_close).setOnClickListener(CloseGuideClickListener(dialog))
                                            dialog.findViewById<TextView>(R.id.live_permissions_guide_camera).apply {
                                                // Each row is enabled only when its permission was
                                                // denied, and the two labels reflect that state. All
                                                // rows share one listener that dismisses the dialog
                                                // and opens the app settings; disabled rows do not
                                                // fire clicks.
                                                isEnabled = denied.contains(Manifest.permission.CAMERA)
                                                text = if (isEnabled) "开启" else "已开启"
                                                setOnClickListener(openSettingsListener)
                                            }
                                            dialog.findViewById<TextView>(R.id.live_permissions_guide_mic).apply {
                                                isEnabled = denied.contains(Manifest.permission.RECORD_AUDIO)
                                                text = if (isEnabled) "开启" else "已开启"
                                                setOnClickListener(openSettingsListener)
                                            }
                                            dialog.findViewById<TextView>(R.id.live_permissions_guide_location).apply {
                                                isEnabled = denied.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                                                text = if (isEnabled) "开启" else "已开启"
                                                setOnClickListener(openSettingsListener)
                                            }
                                        }
                                    })
                                    .setOnDismissListener { }
                                    .build()
                                    .show()
                        }
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (component == null) {
            MPLiveModule.sharedInstance(activity!!, this)
        }
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val liveComponent = component
        // Without a component the lateinit model is never injected, so the activity is finished
        // and null is returned before model is touched.
        if (liveComponent != null) {
            liveComponent.inject(this)
        } else {
            activity?.finish()
            return null
        }

        val stateService = MPApplication.appComponent().stateService()

        // Live rooms are keyed by liveInfo id and other rooms by the anchor's user_id. When
        // lastState is not an MPLiveModel, the key falls back to "" and does not match.
        val lastLiveId = if (model.isLive()) {
            (stateService.lastState as? MPLiveModel)?.liveInfo()?.getString("id") ?: ""
        } else {
            (stateService.lastState as? MPLiveModel)?.anchorInfo()?.getString("user_id") ?: ""
        }
        val liveId = if (model.isLive()) model.liveInfo().getString("id") else model.anchorInfo().getString("user_id")

        // Reuse the retained player when returning to the same room
        livePlayService = if (lastLiveId == liveId && stateService.player is TXMPLivePlayer) {
            stateService.player as TXMPLivePlayer
        } else {
            // Cleared so a stale model cannot match a later room and cause a player that was not
            // kept to be reused.
            stateService.lastState = null
            TXMPLivePlayer(activity!!)
        }

        val pushService = TXMPLivePusher(activity!!)
        pushService.setEventListener(object : MPLivePusher.d {
            override fun a() {
            }

            override fun d(info: String) {
                activity?.runOnUiThread {
                    // Runs on the UI thread. When extraInfo has no chat_exit_info, it builds a
                    // fallback whose ext carries event_customer_id and customer_play_info; as it
                    // does so, it resets extraInfo's customer_play_info to an empty object.
                    model.onExitChat(model.extraInfo().getJSONObject("chat_exit_info") ?: JSONObject().apply {
                        model.extraInfo()["customer_play_info"] = JSONObject()
                        put("ext", JSONObject().apply {
                            put("event_customer_id", bct.a().i())
                            put("customer_play_info", model.extraInfo()["customer_play_info"])
                        })
                    })
                }
            }

            override fun a(info: String, param: Int, playerId: Int, data: Any) {
                // Ends the live only when info is the anchor's user_id, param is 1 and data is a
                // String equal to the value from bct.a().i().
                if (info == model.anchorInfo().getString("user_id") && param == 1 && data is String) {
                    if (data == bct.a().i()) {
                        model.onLiveEnd()
                    }
                }
            }

            override fun a(apiName: String, data: Any?) {
                when (apiName) {
                    "onUserVoiceVolume" -> {
                        // Volume data is forwarded as the chat-mode sound effect event only when
                        // join_broadcast_opened is set; null data is dropped.
                        if (model.config().getBooleanValue("join_broadcast_opened")) {
                            data?.apply {
                                model.sendEvent("MPLiveModel:event:setChatModeSoundOnlyVolumeEffect", this)
                            }
                        }
                    }
                }
            }

            override fun a(event: Int, msg: String?, param: Bundle?) {
            }

            override fun a(info: String) {
            }

            override fun b(info: String) {
            }

            override fun c(info: String) {
            }

            override fun b() {
            }

            override fun c() {
            }
        })

        pushService.setLogLevel(1)
        pushService.a("enableAudioVolumeEvaluation")

        // The download is asynchronous, so the path reaches the pusher only when the callback
        // fires, possibly after the preview has started using the pusher.
        MPLiteFileCacheManager(FileUtils.getLiveCacheDir(activity!!.applicationContext)).downloadAsync(JSONObject().apply {
            put("url", bct.a().s())
        }) { dataPath ->
            pushService.a("setLogBusinessPath", dataPath)
        }
        // Must be set before MPLivePreview is built below, since that call passes livePushService
        // with a non-null assertion.
        livePushService = pushService

        preview = MPLivePreview(activity!!, model, object : MPLivePreview.Callback {
            override fun onClick(view: View) {
                // Preview clicks reach the model only when join_broadcast_opened is true.
                if (model.config().getBooleanValue("join_broadcast_opened")) {
                    model.onPreviewClick()
                }
            }

            override fun onPlayStart(displayHolder: MPLivePreview.DisplayHolder) {
                // The toast is shown only for the listed mobile types; any other network type
                // returned shows nothing.
                when (NetworkStatusUtils.getNetworkType(activity)) {
                    "MOBILE", "2G", "3G", "4G" -> ErrorToast.showToastMessage("正在使用流量观看")
                }
            }

            override fun onClose(showLiveOver: Boolean) {
                // d is skipped only when the state service is running and the permission check
                // passes, which is the same rule onDestroyView applies.
                if (!MPApplication.appComponent().stateService().isRunning || !PermissionUtils.checkPermission(activity!!)) {
                    livePlayService?.d()
                }
                // When showLiveOver is true, the room info view is removed and this fragment is
                // replaced by MPLiveOverFragment in live_info_layout. Otherwise the whole activity
                // is finished.
                if (showLiveOver) {
                    infoLayout?.removeView(previewInfo.B())
                    activity?.supportFragmentManager?.beginTransaction()
                            ?.remove(this@MPLivePlayFragment)
                            ?.add(R.id.live_info_layout, MPLiveOverFragment.newInstance(JSONObject()), "live_over")
                            ?.commit()
                } else {
                    activity?.finish()
                }
            }

            override fun onRequestPermission(action: () -> Unit) {
                requestPermission(action)
            }

            override fun onStart() {
            }

            override fun onStop() {
            }
        }, livePlayService, livePushService!!)

        // container is asserted non-null, so this fragment must be added with a parent view.
        preview.a(inflater, container!!)
        preview.a(activity!!, savedInstanceState)

        // The model is told the preview is ready before the room info is built, and
        // onRoomInfoReady fires only when the info layout exists.
        model.notifyPreviewReady()

        infoLayout = activity!!.findViewById<ViewGroup>(R.id.live_info_layout)
        infoLayout?.let {
            previewInfo = MPLiveRoomInfoController(activity!!, model)
            previewInfo.a(inflater, it)
            previewInfo.a(activity!!, savedInstanceState)
            it.addView(previewInfo.B())
            model.onRoomInfoReady()
        }

        return preview.B()!!
    }

    override
    fun onDestroyView() {
        val running = MPApplication.appComponent().stateService().isRunning

        // Same condition as the preview's onClose, so d is not called on the player when the state
        // service is running and the permission check passes.
        if (!running || !PermissionUtils.checkPermission(activity!!)) {
            livePlayService?.d()
        }
        livePushService?.f()

        // previewInfo stays uninitialized when live_info_layout was missing, and reading it then
        // would throw.
        if (::previewInfo.isInitialized) {
            previewInfo.a(this, "fragment:onDestroyView")
        }
        preview.a(this, "fragment:onDestroyView")
        preview.e(activity!!)
        super.onDestroyView()

    }

    override
    fun onResume() {
        super.onResume()
        // A fresh listener is attached on each resume; onPause detaches it by passing null.
        livePlayService?.a(PlayerStateListener())
        livePlayService?.let {
            // Skipped on the first resume because onCreateView has just set up the preview.
            if (!firstRun) {
                preview.a(this, "MPLivePlayFragment:onResume")
            }
            if (it.a()) {
                it.a(false)
            }
            if (!it.b()) {
                it.f()
            }
        }

        if (firstRun) {
            // Tracked once per fragment instance. The entry label is picked by the first pageName
            // prefix that matches, in order; an exact "onlinelist-liveroom" gets a different label
            // from longer names with that prefix, and anything unmatched falls back to
            // model.entry().
            UmengTracker.track("UM_Event_LiveEnClick", mapOf(
                    "UM_key_AnchorID" to model.anchorInfo().getLongValue("user_id"),
                    "UM_key_Entry" to when {
                        model.pageName().startsWith("onlinelist-liveroom") -> if (model.pageName() == "onlinelist-liveroom") "直播tab" else "直播结束页"
                        model.pageName().startsWith("follow") -> "关注"
                        model.pageName().startsWith("chat") -> "私聊"
                        model.pageName().startsWith("feed-author_home") -> "推荐feed文章"
                        model.pageName().startsWith("push") -> "PUSH"
                        model.pageName().startsWith("article") -> "文章详情页"
                        model.pageName().startsWith("shortcontent") -> "说说详情页"
                        model.pageName().startsWith("popular") -> "人气榜"
                        model.pageName().startsWith("live_record") -> "直播记录"
                        else -> model.entry()
                    },
                    "UM_key_StreamId" to model.config().getString("stream_id")
            ))

            firstRun = false
        }

    }

    override
    fun onPause() {
        // Stores this player and model so that the next onCreateView for the same room id reuses
        // the player instead of creating one.
        livePlayService?.a(null)
        val appComponent = MPApplication.appComponent()
        val stateService = appComponent.stateService()
        stateService.player = livePlayService
        stateService.lastState = model
        super.onPause()
    }

    private class PlayerStateListener : MPLiveStreamPlayer.a_2

    /**
     * Only dismisses the guide dialog, without opening settings.
     */
    private class CloseGuideClickListener(private var dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
