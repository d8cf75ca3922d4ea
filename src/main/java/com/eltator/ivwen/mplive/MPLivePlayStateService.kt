/*
 * Shows a floating mini player over the app while a live stream or playback is active, and hides
 * it on screens where it should not appear. start() stores an activity and registers floatMointor,
 * so every activity resume after that calls openView() or closeView(). openView() shows the window
 * through checkPermission(), which builds an EasyFloat window tagged "testFloat". The window's
 * show callback moves the player's view into it and wires the sound and return-to-room taps.
 * closeView() records tracking events and dismisses the window, and the dismiss callback clears
 * player, so player must be set again before the window can reopen.
 */
package com.eltator.ivwen.mplive

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.MPStateService
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.mpfoundation.utils.ClickUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.MPLiveStreamPlayer
import com.lzf.easyfloat.anim.DefaultAnimator as bgb
import com.lzf.easyfloat.anim.AppFloatDefaultAnimator as bgc
import java.util.Locale

class MPLivePlayStateService : IProvider, MPStateService {

    /**
     * Always true; nothing here changes it.
     */
    override val isRunning = true

    /**
     * Setting this to null also calls d() on the current player when that player is an
     * MPLiveStreamPlayer. Any other value is only stored.
     */
    override var lastState: Any? = null
        set(value) {
            field = value
            if (null == value) {
                (player as? MPLiveStreamPlayer)?.d()
            }
        }

    /**
     * Set from outside; the window's dismiss callback sets it back to null. While it is null or
     * not an MPLiveStreamPlayer, both openView() and closeView() return at once.
     */
    override var player: Any? = null

    /**
     * Context used to build the window and to launch MPLiveActivity. It is null before start() and
     * after stop(), and checkPermission() does nothing while it is null.
     */
    private var floatActivity: FragmentActivity? = null
    private var floatHelper: EasyFloat.Builder? = null
    /**
     * Set when openView() shows the window; closeView() subtracts it from the current time to get
     * the duration it reports.
     */
    private var floatLastTimestamp: Long = 0
    /**
     * Set to true when the user taps the window to return to the room, so closeView() skips the
     * close event for that session; openView() resets it.
     */
    private var growthFlag: Boolean = false
    /**
     * A one-shot skip: when false, the next resume only sets it back to true and neither opens nor
     * closes the window.
     */
    private var floatEnable = true

    override fun init(context: Context?) {
    }

    override fun start(activity: FragmentActivity) {
        floatActivity = activity
        // Registers on the application, so resumes of every activity reach floatMointor, not only
        // the activity passed in.
        MPApplication.Companion.getInstance().registerActivityLifecycleCallbacks(floatMointor)
    }

    override fun stop() {
        floatActivity = null
        MPApplication.Companion.getInstance().unregisterActivityLifecycleCallbacks(floatMointor)
    }

    /**
     * Despite its name, this builds and shows the floating window with the activity from start().
     * The tag "testFloat" is the key that openView() and closeView() use to query, show and
     * dismiss it.
     */
    override fun checkPermission() {
        floatActivity?.run {
            floatHelper = EasyFloat.with(this).setLayout(R.layout.live_mini_layout) {
                val closeIcon = it.findViewById<View>(R.id.live_mini_layout_close_icon)
                closeIcon.setOnClickListener {
                    closeView()
                }
            }.setShowPattern(ShowPattern.ALL_TIME)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setTag("testFloat")
                    .setDragEnable(true)
                    .hasEditText(false)
                    .setGravity(Gravity.END or Gravity.BOTTOM, 0, 0)
                    .setMatchParent(widthMatch = false, heightMatch = false)
                    .setAppFloatAnimator(bgc())
                    .setAnimator(bgb())
                    .registerCallback {
                        createResult { b, msg, fv ->
                            AppLog.c("MPLiveFloatService", "createResult")
                        }
                        show {
                            // Both the player and lastState must have the expected types,
                            // otherwise the window appears without the player view or click
                            // handlers.
                            val player = player as? MPLiveStreamPlayer ?: return@show
                            val state = lastState as? MPLiveModel ?: return@show
                            AppLog.c("MPLiveFloatService", "show")
                            val soundIcon = it.findViewById<ImageView>(R.id.live_mini_layout_sound_icon)
                            // When a() returns true the mute icon is shown, otherwise the sound
                            // icon.
                            if (player.a()) {
                                soundIcon.setImageResource(R.mipmap.live_mini_sound_mute)
                            } else {
                                soundIcon.setImageResource(R.mipmap.live_mini_sound)
                            }
                            soundIcon.setOnClickListener {
                                // Passes the negation of the current a() value, then reads a()
                                // again to pick the icon, so the icon follows the player's
                                // reported state rather than the requested one.
                                player.a(!player.a())
                                if (player.a()) {
                                    soundIcon.setImageResource(R.mipmap.live_mini_sound_mute)
                                } else {
                                    soundIcon.setImageResource(R.mipmap.live_mini_sound)
                                }
                            }
                            // A View can have only one parent, so the player's view is removed
                            // from its old container first; addView would throw otherwise. Index 0
                            // puts it beneath the close and sound icons.
                            if (it is ViewGroup) {
                                val playerView = player.c()
                                if (playerView != null) {
                                    (playerView.parent as? ViewGroup)?.removeView(playerView)
                                }
                                it.addView(playerView, 0)
                            }
                            // Playback windows always get a tap handler that reopens the room with
                            // playback_id. Live windows get one only when anchor_is_online is
                            // true, and it passes anchor_id instead.
                            if (state.isPlayback()) {
                                it.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener { _ ->
                                    floatActivity?.run {
                                        val intent = Intent(this, MPLiveActivity::class.java)
                                        intent.putExtra("__path__", state.getPath())
                                        intent.putExtra("role", state.getRole())
                                        intent.putExtra("playback_id", state.getPlayback().getString("id"))
                                        startActivity(intent)
                                    }
                                    // MPLiveActivity is in floatMointor's close list, so its
                                    // resume calls closeView(); this flag keeps that call from
                                    // logging a user close.
                                    growthFlag = true
                                    UmengTracker.track("UM_Event_MiniPlayer", mapOf(
                                            "UM_key_Action" to "回到直播间",
                                            "UM_key_MiniType" to "回放"
                                    ))
                                }))
                            } else {
                                if (state.getLiveInfo().getBooleanValue("anchor_is_online")) {
                                    AppLog.c("MPLiveFloatService", "show")
                                    it.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener { _ ->
                                        floatActivity?.run {
                                            val intent = Intent(this, MPLiveActivity::class.java)
                                            intent.putExtra("__path__", state.getPath())
                                            intent.putExtra("role", state.getRole())
                                            intent.putExtra("anchor_id", state.getAnchor().getString("user_id"))
                                            startActivity(intent)
                                        }
                                        growthFlag = true
                                        UmengTracker.track("UM_Event_MiniPlayer", mapOf(
                                                "UM_key_Action" to "回到直播间",
                                                "UM_key_MiniType" to "直播"
                                        ))
                                    }))
                                }
                            }
                        }
                        dismiss {
                            AppLog.c("MPLiveFloatService", "dismiss")
                            // Clears player through its plain property, so lastState's setter and
                            // its d() call are not involved.
                            player = null
                        }
                    }
            floatHelper?.show()
        }
    }

    fun openView() {
        // Returns without doing anything unless a player of type MPLiveStreamPlayer has been set. lastState must
        // also be an MPLiveModel for the window to be shown.
        val player = player as? MPLiveStreamPlayer ?: return
        // An already visible window is left as it is and the timestamp is not reset.
        if (EasyFloat.isShow("testFloat")) return
        player.f()
        growthFlag = false
        floatLastTimestamp = System.currentTimeMillis()
        when (val state = lastState) {
            is MPLiveModel -> {
                // For example, a live model that has not ended but has anchor_is_online false
                // shows nothing, while a playback model shows whatever its end state.
                if (state.isPlayback() || (!state.isEnded() && state.getLiveInfo().getBooleanValue("anchor_is_online"))) {
                    checkPermission()
                    EasyFloat.show("testFloat")
                    UmengTracker.track("UM_Event_MiniPlayer", mapOf(
                            "UM_key_Action" to "开启小窗",
                            "UM_key_MiniType" to if (state.isPlayback()) "回放" else "直播"
                    ))
                }
            }
        }
    }

    fun closeView() {
        val player = player as? MPLiveStreamPlayer ?: return
        // Does nothing when the window is not shown. The events are sent before dismissing,
        // because dismissing clears player.
        if (EasyFloat.isShow("testFloat")) {
            player.e()
            when (val state = lastState) {
                is MPLiveModel -> {
                    if (!growthFlag) {
                        UmengTracker.track("UM_Event_MiniPlayer", mapOf(
                                "UM_key_Action" to "关闭小窗",
                                "UM_key_MiniType" to if (state.isPlayback()) "回放" else "直播"
                        ))
                    }
                    // Sent whether or not the close event was skipped. For example, shown at
                    // 10,000 ms and closed at 22,340 ms gives 12,340 / 1000 = "12.3" seconds.
                    UmengTracker.track("UM_Event_MiniPlayerDuration", mapOf(
                            "UM_Key_Duration" to String.format(Locale.SIMPLIFIED_CHINESE, "%.1f", (System.currentTimeMillis() - floatLastTimestamp).toFloat() / 1000.0),
                            "UM_key_MiniType" to if (state.isPlayback()) "回放" else "直播"
                    ))
                }
            }
            EasyFloat.dismiss("testFloat")
        }
    }

    /**
     * Passing false makes the next activity resume neither open nor close the window.
     */
    override fun setEnabledFloat(enable: Boolean) {
        this.floatEnable = enable
    }

    private val floatMointor: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {
            if (!floatEnable) {
                floatEnable = true
                return
            }
            // Matching uses the simple class name, so a class renamed away from these names falls
            // into the else branch and opens the window.
            val name = activity.javaClass.simpleName
            AppLog.c("MPLiveFloatService", "${name}onActivityResumed")
            when (name) {
                "MPLiveActivity", "AccountLoginActivity", "MPLiveJSBridgeActivity",
                "MPLiveMusicActivity", "VideoFilmActivity", "MainLoginActivity",
                "TalksEditActivity", "ArticleEditActivity" -> {
                    closeView()
                }
                "CreditActivity" -> {
                    val url = activity.intent.getStringExtra("url")
                    if (!TextUtils.isEmpty(url)) {
                        if (url!!.contains("/live/guard/home")) {
                            closeView()
                            return
                        }
                    }
                    if (PermissionUtils.checkPermission(activity)) {
                        openView()
                    }
                }
                else -> {
                    // Opens only when EasyFloat's PermissionUtils reports the permission as
                    // granted for this activity; otherwise the window stays as it was.
                    if (PermissionUtils.checkPermission(activity)) {
                        openView()
                    }
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }
    }
}
