/*
 * Hosts the broadcast push screen. onCreateView builds an effect handler, a TXMPLivePusher that
 * reports events through toasts and model calls, and the preview view. When the activity has
 * live_info_layout, it also adds a room settings panel there. The model's startPublish property
 * event swaps that panel for room info, so previewInfo's concrete type tells later callbacks
 * whether the room is still being set up. onResume asks once for camera, microphone and location,
 * then starts or cancels publishing from the model's publish info. The pusher, effect handler and
 * controllers are created in onCreateView and released in onDestroyView.
 */
package com.eltator.ivwen.mplive

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.mplive.core.services.BytedanceMPLiveEffectHandler
import com.eltator.ivwen.mplive.core.services.TXMPLivePusher
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mplive.ui.MPLivePreview
import com.eltator.ivwen.mplive.ui.MPLiveRoomInfoController
import com.eltator.ivwen.mplive.ui.RoomSettingsController
import com.umeng.apm.monitor.Observable
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.video.CommonDialog
import com.umeng.apm.monitor.MPLivePusher
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.JsonToBundleConverter

class MPLivePushFragment : AbstractBaseFragment(), MPLiveScopeDependencyObject {

    /**
     * Read in onCreate and onCreateView; if it is still null when the view is created, the
     * activity is finished and no view is returned.
     */
    override var component: MPLiveComponent? = null

    private lateinit var preview: ViewController
    /**
     * Holds a RoomSettingsController until publishing starts, then an MPLiveRoomInfoController; it
     * is assigned only when the activity has live_info_layout.
     */
    private lateinit var previewInfo: ViewController
    lateinit var livePushService: MPLivePusher
    lateinit var model: MPLiveModel
    lateinit var liveEffectHandler: BytedanceMPLiveEffectHandler
    private var infoLayout: ViewGroup? = null

    /**
     * Requests camera, microphone and location together, and runs action only when camera and
     * microphone are both in the granted list, so location is optional. A denial that names
     * neither camera nor microphone shows no dialog.
     */
    private fun requestPermission(action: () -> Unit) {
        PermissionRequest.with(activity)
                .permission(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.ACCESS_FINE_LOCATION)
                .request(object : PermissionCallback {
                    override fun onGranted(granted: List<String>, all: Boolean) {
                        if (!granted.any { android.Manifest.permission.CAMERA.equals(it) }
                                || !granted.any { android.Manifest.permission.RECORD_AUDIO.equals(it) }) {
                            return
                        }
                        action.invoke()
                    }

                    override fun onDenied(denied: List<String>, never: Boolean) {
                        if (!denied.any { android.Manifest.permission.CAMERA.equals(it) }
                                && !denied.any { android.Manifest.permission.RECORD_AUDIO.equals(it) }) {
                            return
                        }
                        // The guide dialog can't be cancelled, and any dismissal, by the close
                        // button or a settings row, finishes the activity, so the screen does not
                        // stay open after it.
                        CommonDialog.DialogBuilder(activity)
                                .setCancelable(false)
                                .setContentLayout(R.layout.live_permissions_guide)
                                .setOnShowListener(object : CommonDialog.DialogShowListener {
                                    override fun onShow(dialog: Dialog) {
                                        // Shared by all three rows: it dismisses first, which
                                        // finishes the activity through the dismiss listener, then
                                        // opens the app's settings.
                                        val click = View.OnClickListener { view ->
                                            dialog.dismiss()
                                            AppPermissionChecker.openSettings(activity)
                                        }
                                        dialog.findViewById<View>(R.id.live_permissions_guide_close).setOnClickListener { dialog.dismiss() }
                                        val cameraPermission = dialog.findViewById<TextView>(R.id.live_permissions_guide_camera)
                                        // A row is enabled only for a permission in the denied
                                        // list; granted ones show the other label disabled but
                                        // keep the same click listener.
                                        cameraPermission.isEnabled = denied.any { android.Manifest.permission.CAMERA.equals(it) }
                                        cameraPermission.text = if (cameraPermission.isEnabled) "开启" else "已开启"
                                        cameraPermission.setOnClickListener(click)
                                        val audioPermission = dialog.findViewById<TextView>(R.id.live_permissions_guide_mic)
                                        audioPermission.isEnabled = denied.any { android.Manifest.permission.RECORD_AUDIO.equals(it) }
                                        audioPermission.text = if (audioPermission.isEnabled) "开启" else "已开启"
                                        audioPermission.setOnClickListener(click)
                                        val locationPermission = dialog.findViewById<TextView>(R.id.live_permissions_guide_location)
                                        locationPermission.isEnabled = denied.any { android.Manifest.permission.ACCESS_FINE_LOCATION.equals(it) }
                                        locationPermission.text = if (locationPermission.isEnabled) "开启" else "已开启"
                                        locationPermission.setOnClickListener(click)
                                    }
                                })
                                .setOnDismissListener(object : CommonDialog.DialogDismissListener {
                                    override fun onDismiss(dialog: Dialog) {
                                        activity?.finish()
                                    }
                                })
                                .build()
                                .show()
                    }

                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no component is attached yet, the fragment is passed to MPLiveModule.sharedInstance;
        // onCreateView checks component again and finishes the activity if it is still null.
        component ?: also { MPLiveModule.sharedInstance(activity!!, this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        component?.inject(this) ?: run {
            activity?.finish()
            return null
        }
        // 0x00000000 is fully transparent in ARGB.
        activity?.findViewById<View>(R.id.live_view_layout)?.setBackgroundColor(0x00000000)
        // Restore applies only when the activity has the info layout, and only to an initialized
        // model; otherwise the activity is finished.
        savedInstanceState?.let {
            if (activity?.findViewById<View>(R.id.live_info_layout) != null) {
                if (!this::model.isInitialized) {
                    activity?.finish()
                    return null
                }
                model.restoreInstanceState(it)
            }
        }
        val context = activity!!.applicationContext
        // Effect settings are read from the live config at settings.effect_sdk; the handler must
        // exist before the pusher because it becomes the pusher's video render listener.
        liveEffectHandler = BytedanceMPLiveEffectHandler(context).also {
            it.initEffectSDK(model.getLiveConfig().getJSONObject("settings").getJSONObject("effect_sdk"))
        }
        // In the listener below, errors, network trouble and reconnection produce toasts, matching
        // customer players are removed and voice volume is forwarded; the other callbacks do
        // nothing.
        val livePuhserImpl = TXMPLivePusher(activity!!).also {
            it.setPushParams(model.getPushParams())
            it.a("enableAudioVolumeEvaluation")
            it.setVideoRenderListener(liveEffectHandler)
            it.setEventListener(object : MPLivePusher.d {
                override fun a(info: String) {

                }

                override fun a(info: String, code: Int, extra: Int, data: Any) {

                }

                override fun a(code: Int, message: String?, bundle: Bundle?) {
                    ErrorToast.showToastMessage("推流出现错误$code")
                }

                override fun b() {
                    ErrorToast.showToastMessage("网络有问题，请检查网络...")
                }

                override fun c() {
                    ErrorToast.showToastMessage("重连成功")
                }

                override fun b(info: String) {
                    // Only react when the user id belongs to one of the customer players
                    try {
                        // Example: customer_play_info {"a": {"user_id": "42"}} with info "42"
                        // calls removeCustomerPlay(42). A missing object is skipped, and any
                        // exception, such as a non-numeric info in toLong, is swallowed.
                        val playerObject = model.getRoomInfo().getJSONObject("customer_play_info")
                        if (playerObject != null) {
                            if (playerObject.keys.any { key ->
                                        info == playerObject.getJSONObject(key).getString("user_id")
                                    }) {
                                model.removeCustomerPlay(info.toLong())
                            }
                        }
                    } catch (e: Exception) {

                    }
                }

                override fun c(info: String) {

                }

                override fun a() {

                }

                override fun a(apiName: String, data: Any?) {
                    when (apiName) {
                        "onUserVoiceVolume" -> {
                            // Volume data is forwarded only while join_broadcast_opened is true;
                            // fastjson's getBooleanValue gives false when the key is absent. Null
                            // data is dropped.
                            if (!model.getBroadcastSettings().getBooleanValue("join_broadcast_opened")) {
                                return
                            }
                            data?.let {
                                model.dispatchEvent("MPLiveModel:event:setChatModeSoundOnlyVolumeEffect", it)
                            }
                        }
                        else -> {

                        }
                    }
                }

                override fun d(info: String) {

                }

            })
        }
        livePushService = livePuhserImpl
        // The preview gets the same model and pusher. container must be non-null here, since the
        // !! throws otherwise.
        val callback = MPLivePushPreviewCallback(this, inflater, savedInstanceState)
        preview = MPLivePreview(activity!!, model, callback, livePushService = livePushService)
        preview.a(inflater, container!!)
        preview.a(activity!!, savedInstanceState)
        infoLayout = activity?.findViewById(R.id.live_info_layout)
        // Without live_info_layout there is no settings panel, and previewInfo stays unassigned.
        infoLayout?.let { layout ->
            this.previewInfo = RoomSettingsController(activity!!, model).also {
                it.a(inflater, layout)
                it.a(activity!!, savedInstanceState)
            }
            layout.addView(previewInfo.B())
        }
        // Registered only after previewInfo is built, because the listener replaces it;
        // onDestroyView removes it first.
        model.addOnPropertyChangedListener(onAirListener)
        return preview.B()!!
    }

    /** On air, the room's information takes the room settings' place in the info layout. */
    private val onAirListener = Observable.OnPropertyChangedListener { _, propertyName ->
        val layout = infoLayout
        // Runs at most once: after the swap previewInfo is an MPLiveRoomInfoController, so later
        // startPublish events fail the type check. The old view is removed and e is called on the
        // old controller before the new one is built.
        if (propertyName == "MPLiveModel:event:startPublish" && previewInfo is RoomSettingsController && layout != null) {
            layout.removeView(previewInfo.B())
            previewInfo.e(activity!!)
            previewInfo = MPLiveRoomInfoController(activity!!, model).also {
                it.a(layoutInflater, layout)
                // The cast gives the null argument the Bundle? type for overload resolution. A
                // controller created mid-session has no saved state.
                it.a(activity!!, null as Bundle?)
                layout.addView(it.B())
            }
        }
    }

    override fun onDestroyView() {
        // The listener goes first so a late startPublish event can't rebuild controllers during
        // teardown. Then the pusher, the effect SDK and both controllers are released, with super
        // last.
        model.removeOnPropertyChangedListener(onAirListener)
        livePushService.f()
        liveEffectHandler.destoryEffectSDK()
        previewInfo.a(this, "fragment:onDestroyView")
        preview.a(this, "fragment:onDestroyView")
        preview.e(activity!!)
        super.onDestroyView()
    }

    /**
     * Not kept in instance state, so each fragment instance asks only on its first onResume and
     * not on later resumes.
     */
    private var onRequestPermissionFlag = false

    override fun onResume() {
        super.onResume()
        // Location updates reach only the settings panel; once on air, both location steps are
        // skipped.
        if (this.previewInfo is RoomSettingsController && !model.getLocationInfo().isEmpty()) {
            previewInfo.a(this, "fragment:location:update")
        }
        // refreshLocation also needs non-empty broadcast settings.
        if (this.previewInfo is RoomSettingsController && !model.getLocationInfo().isEmpty() && !model.getBroadcastSettings().isEmpty()) {
            model.refreshLocation()
        }
        if (!onRequestPermissionFlag) {
            onRequestPermissionFlag = true
            requestPermission {
                model.onPermissionsGranted()
            }
        }
        // Checked on every resume. Publish info with publish true runs prepare, update and start
        // in that order. Any other non-null info cancels, and null does nothing.
        model.getPublishInfo()?.let {
            if (it.getBooleanValue("publish")) {
                model.prepareForPublish()
                model.updatePublishInfo(it)
                model.startPublish()
            } else {
                model.cancelPublish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // State is saved only before going on air, which matches the restore in onCreateView that
        // needs the info layout.
        if (this.previewInfo is RoomSettingsController) {
            model.saveInstanceState(outState)
        }
    }

    companion object {

        /**
         * params become the fragment's arguments through JsonToBundleConverter.a, and Android
         * hands those arguments back when it recreates the fragment.
         */
        fun newInstance(params: JSONObject): MPLivePushFragment {
            val fragment = MPLivePushFragment()
            fragment.arguments = JsonToBundleConverter.a(params)
            return fragment
        }
    }
}
