/*
 * Customises a GSYVideoPlayer player view to manage thumbnail visibility, double-tap handling and
 * the state after buffering. The thumbnail is shown in the initial and error states and hidden
 * once a surface is ready. setViewShowState refuses to hide it through the base class, so only the
 * surface callbacks take it down. After buffering ends, onInfo toggles play or pause once if the
 * current state differs from stateOfHopeWhenBufferingStart. Each player gets its manager from
 * CustomVideoManager by a key built from its play position and tag, and renders through a
 * CustomRenderView.
 */
package com.eltator.ivwen.home.watch.view.player

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Surface
import android.view.View
import com.eltator.ivwen.customvideo.CustomRenderView
import com.eltator.ivwen.home.R
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge
import tv.danmaku.ijk.media.player.IMediaPlayer

open class CustomVideoPlayer : StandardGSYVideoPlayer {
    /**
     * Wanted state after buffering, CURRENT_STATE_PLAYING or CURRENT_STATE_PAUSE; -1 means no
     * wish, and it returns to -1 after one correction.
     */
    var stateOfHopeWhenBufferingStart = -1
    var customPlayActions: DoubleUpListener? = null

    override fun getLayoutId(): Int {
        return R.layout.view_video_watch_player
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Keeps the thumbnail visible in the initial states and after an error.
     */
    override fun init(context: Context?) {
        super.init(context)
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.visibility = View.VISIBLE
        }
    }

    override fun onInfo(what: Int, extra: Int) {
        super.onInfo(what, extra)
        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
            }
            IMediaPlayer.MEDIA_INFO_BUFFERING_END ->                 //如果希望缓冲后的状态为暂停，重新start后再pause
                if (stateOfHopeWhenBufferingStart != -1 && (currentState == CURRENT_STATE_PAUSE
                                && stateOfHopeWhenBufferingStart == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING && stateOfHopeWhenBufferingStart == CURRENT_STATE_PAUSE)) {
                    // clickStartIcon flips the state, so a player paused while PLAYING was wanted
                    // resumes, and one playing while PAUSE was wanted pauses.
                    clickStartIcon()
                    stateOfHopeWhenBufferingStart = -1
                }
        }
    }

    /***
     * 双击
     */
    override fun touchDoubleUp() {
        customPlayActions?.onDoubleUp()
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
        }
    }

    override fun setViewShowState(view: View?, visibility: Int) {
        // Blocks only hide requests for the thumbnail; show requests and all other views go on to
        // the base class.
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) {
            return
        }
        super.setViewShowState(view, visibility)
    }

    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        // With the texture render type the thumbnail stays up here and is hidden later by
        // onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE && mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * 将自定义的render添加到container中
     */
    override fun addTextureView() {
        mTextureView = CustomRenderView()
        mTextureView.a(context, mTextureViewContainer, mRotate, this, this, mEffectFilter, mMatrixGL, mRenderer, mMode)
    }

    /**
     * Empty, so a transient loss of audio focus gets no reaction from this player.
     */
    override fun onLossTransientAudio() {}

    /**
     * Uses the manager registered under this player's key.
     */
    override fun getGSYVideoManager(): GSYVideoViewBridge {
        // Sets the application context on the keyed manager before returning it, looking it up
        // twice by the same key.
        CustomVideoManager.getCustomManager(getKey()).setApplicationContext(context.applicationContext)
        return CustomVideoManager.getCustomManager(getKey())
    }

    open fun getKey(): String {
        // -22 marks an unset position; the key is still built and only a debug error is logged.
        if (mPlayPosition == -22) {
            Debuger.printfError("${javaClass.simpleName} used getKey() ******* PlayPosition never set. ********")
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError("${javaClass.simpleName} used getKey() ******* PlayTag never set. ********")
        }
        // Position 3 with tag "feed" gives "CustomVideoPlayer3feed"; players sharing both values
        // share one manager.
        return "CustomVideoPlayer$mPlayPosition$mPlayTag"
    }

    interface DoubleUpListener {
        /**
         * 双击
         */
        fun onDoubleUp()
    }

    companion object
}
