/*
 * Hosts playback of a live recording or live room inside MPLiveActivity by connecting a player
 * service to a preview controller, plus a room-info controller when the activity has an info
 * layout. onCreateView either reuses the player and play position held by the application's state
 * service or creates a new TXMPLivePlaybacker. onResume attaches a listener that forwards playback
 * events into MPLiveModel and starts or unpauses the player. onPause detaches that listener and
 * stores the player and model back in the state service, so a later view for the same id can
 * resume them.
 */
package com.eltator.ivwen.mplive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mplive.core.IMPLivePlayService
import com.eltator.ivwen.mplive.core.services.TXMPLivePlaybacker
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mplive.ui.MPLivePreview
import com.eltator.ivwen.mplive.ui.MPLiveRoomInfoController
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.mpfoundation.net.ErrorToast
import com.lzf.easyfloat.permission.PermissionUtils
import com.umeng.apm.monitor.JsonToBundleConverter
import com.umeng.apm.monitor.bpi

class MPLivePlaybackFragment : AbstractBaseFragment(), MPLiveScopeDependencyObject {
    override var component: MPLiveComponent? = null
    lateinit var preview: ViewController
    lateinit var previewInfo: ViewController
    lateinit var model: MPLiveModel
    private var livePlayService: IMPLivePlayService? = null
    private var infoLayout: ViewGroup? = null
    /**
     * Stays true until the first onResume has sent its tracking event. It also skips the preview
     * refresh on that first resume.
     */
    private var firstRun = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A component that was already set is kept. Otherwise MPLiveModule is asked for it, and
        // onCreateView still treats a null component as fatal.
        if (component == null) {
            MPLiveModule.sharedInstance(activity!!, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inject must fill the lateinit model before it is read below. With no component, the
        // activity is finished and no view is returned.
        component?.inject(this) ?: run {
            activity?.finish()
            return null
        }
        // The comparison key is the record id for recordings and user_id for live rooms, read from
        // both the stored and the current model. For example, a stored model with record id r1, a
        // current record id r1, and a TXMPLivePlaybacker held by the state service take the reuse
        // branch.
        val lastLiveRecId = if (model.isLiveRecord()) (MPApplication.getInstance().appComponent.stateService().lastState as? MPLiveModel)?.recordInfo?.getString("id").orEmpty() else (MPApplication.getInstance().appComponent.stateService().lastState as? MPLiveModel)?.userInfo?.getString("user_id").orEmpty()
        val liveRecId = if (model.isLiveRecord()) model.recordInfo.getString("id") else model.userInfo.getString("user_id")
        // Reuse the player kept by the state service when returning to the same recording
        if (lastLiveRecId == liveRecId && MPApplication.getInstance().appComponent.stateService().player is TXMPLivePlaybacker) {
            // If the stored state is not an MPLiveModel, playback starts from position 0.
            model.playPosition = (MPApplication.getInstance().appComponent.stateService().lastState as? MPLiveModel)?.playPosition ?: 0
            livePlayService = MPApplication.getInstance().appComponent.stateService().player as TXMPLivePlaybacker
        } else {
            // The stored model is cleared so a different room's state is not read later.
            MPApplication.getInstance().appComponent.stateService().lastState = null
            livePlayService = TXMPLivePlaybacker(activity!!)
        }
        preview = MPLivePreview(activity = activity!!, model = model, callback = object : MPLivePreview.MPLivePreviewCallback {
            override fun onPreviewReady() {
            }

            override fun onDisplayCreated(displayHolder: MPLivePreview.PreviewDisplayHolder) {
                // Only the listed mobile network types show a toast. Any other network type shows
                // nothing.
                when(NetworkStatusUtils.getNetworkType(activity)) {
                    "MOBILE", "2G", "3G", "4G" -> ErrorToast.showToastMessage("正在使用流量观看")
                }
            }

            override fun onClose(isConfirmed: Boolean) {
                // The player keeps running after the activity finishes only when the state service
                // is running and the permission check passes. In every other case it is stopped
                // first.
                if (!(MPApplication.getInstance().appComponent.stateService().isRunning && PermissionUtils.checkPermission(activity!!))) {
                    livePlayService?.stop()
                }
                activity?.finish()
            }

            override fun onPreviewClosed() {
            }

            override fun requestPermission(action: bpi<Unit>) {
            }

            override fun onViewCreated(view: View) {
            }
        }, player = livePlayService)
        // A null container throws here.
        preview.build(inflater, container!!)
        preview.onHostCreate(activity!!, savedInstanceState)
        model.prepareModel()
        // The info layout is looked up in the activity, not in this fragment's view. When it is
        // absent, previewInfo stays uninitialized and no seek happens.
        infoLayout = activity!!.findViewById(R.id.live_info_layout)
        infoLayout?.let {
            previewInfo = MPLiveRoomInfoController(activity!!, model)
            previewInfo.build(inflater, it)
            previewInfo.onHostCreate(activity!!, savedInstanceState)
            it.addView(previewInfo.getRootView())
            model.prepareRoomInfo()
            // This seeks to the restored position, which is 0 when a fresh player was created.
            model.seekTo(model.playPosition)
        }
        return preview.getRootView()!!
    }

    override fun onDestroyView() {
        // The same stop rule as onClose applies, so a kept player survives view destruction.
        if (!(MPApplication.getInstance().appComponent.stateService().isRunning && PermissionUtils.checkPermission(activity!!))) {
            livePlayService?.stop()
        }
        // Guards the case where no info layout was found and previewInfo was never assigned.
        if (::previewInfo.isInitialized) {
            previewInfo.doUpdate(this, "fragment:onDestroyView")
        }
        preview.doUpdate(this, "fragment:onDestroyView")
        preview.onHostDestroy(activity!!)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The listener is replaced on every resume and cleared in onPause, so a stored player
        // never calls into a paused fragment.
        livePlayService?.setListener(object : IMPLivePlayService.PlaybackListener {
            override fun onPlaybackStarted() {
                model.notifyPlaybackStarted()
                (activity as MPLiveActivity).loadingView.visibility = View.GONE
            }

            override fun onNetworkError() {
                ErrorToast.showToastMessage("网络有问题，请检查网络...")
            }

            override fun onPlaybackStopped() {
            }

            override fun onPlayProgress(progress: Int) {
                if (!model.progressLocked) {
                    // progress is updated only while unlocked and only when the reported value
                    // exceeds maxProgress.
                    if (progress > model.maxProgress) {
                        model.progress  = progress
                    }
                }
            }

            override fun onPlaybackPrepared() {
            }

            override fun onSeekTo(position: Int) {
                model.seekTo(position)
            }

            override fun onPlaybackEnded() {
                model.notifyPlaybackEnded()
                // Ending resets both progress values, so a replay starts from the beginning.
                model.progress = 0
                model.cachedPosition = 0
            }
        })
        livePlayService?.run {
            // On resumes after the first, the preview is refreshed so it matches the player it may
            // have lost touch with while paused.
            if (!firstRun) {
                preview.doUpdate(this@MPLivePlaybackFragment, "MPLivePlayFragment:onResume")
            }
            
            // Unpausing comes before the isPlaying check, so a paused player is resumed rather
            // than started again.
            if (isPaused) {
                setPaused(false)
            }
            
            if (!isPlaying) {
                start()
            }
        }
        if (firstRun) {
            val anchorId : Long = model.userInfo.getLongValue("user_id")
            // The entry label is chosen by pageKey prefix, checked in order. An exact
            // "onlinelist-liveroom" and other keys with that prefix get different labels.
            // Unmatched keys fall back to pageTitle.
            val entry : String = if (model.pageKey.startsWith("onlinelist-liveroom")) {
                if (model.pageKey == "onlinelist-liveroom") "直播tab" else "直播结束页"
            } else if (model.pageKey.startsWith("follow")) {
                "关注"
            } else if (model.pageKey.startsWith("chat")) {
                "私聊"
            } else if (model.pageKey.startsWith("feed-author_home")) {
                "推荐feed文章"
            } else if (model.pageKey.startsWith("push")) {
                "PUSH"
            } else if (model.pageKey.startsWith("article")) {
                "文章详情页"
            } else if (model.pageKey.startsWith("shortcontent")) {
                "说说详情页"
            } else if (model.pageKey.startsWith("popular")) {
                "人气榜"
            } else if (model.pageKey.startsWith("live_record")) {
                "直播记录"
            } else {
                model.pageTitle
            }
            val videoId: String = model.recordInfo.getString("id")
            UmengTracker.track("UM_Event_PlayBackEnClick", mapOf(Pair("UM_key_AnchorID", anchorId), Pair("UM_key_Entry", entry), Pair("UM_key_VideoID", videoId)))
            firstRun = false
        }
    }

    override fun onPause() {
        // The listener is detached before the player is handed to the state service for reuse in a
        // later onCreateView.
        livePlayService?.setListener(null)
        MPApplication.getInstance().appComponent.stateService().player = livePlayService
        MPApplication.getInstance().appComponent.stateService().lastState = model
        super.onPause()
    }

    companion object {
        fun newInstance(params: JSONObject): MPLivePlaybackFragment {
            return MPLivePlaybackFragment().apply {
                // The JSON params become the fragment arguments.
                arguments = JsonToBundleConverter.a(params)
            }
        }
    }
}
