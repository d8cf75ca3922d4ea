package com.eltator.ivwen.mplive.ui

import android.widget.ImageView
import com.eltator.ivwen.mplive.MPLiveActionSheet
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * A viewer's 连麦 sheet over the live room ([chatDialog]): the modes (video, sound only, ca), the chosen one marked
 * ([ChatModeViewBinder] binds them); its button asks the anchor to take the viewer on in that mode, or, once the
 * anchor has, leaves the mic after a confirmation.
 */
class LiveChatModeFragment(private val room: MPLiveRoomInfoController, val chatDialog: MPLiveActionSheet) {

    /** The room as the sheet reads it: its model, and its anchor, online while the live goes on. */
    class LiveState(val liveModel: MPLiveModel) {
        class Streamer(val online: Boolean)

        val streamer: Streamer?
            get() = if (liveModel.anchorInfo().isEmpty()) null else Streamer(liveModel.liveInfo().getBooleanValue("anchor_is_online"))
    }

    /** The mode the viewer picked. */
    class ChatModeState {
        var modeId = MODE_VIDEO
    }

    val liveState = LiveState(room.model)
    val chatModeState = ChatModeState()
    private var videoImage: ImageView? = null
    private var soundOnlyImage: ImageView? = null
    private var caImage: ImageView? = null

    fun bindVideoImage(image: ImageView) {
        videoImage = image
    }

    fun bindSoundOnlyImage(image: ImageView) {
        soundOnlyImage = image
    }

    fun bindCaImage(image: ImageView) {
        caImage = image
    }

    /** Marks the picked mode's option. */
    fun refreshChatModeOptions() {
        videoImage?.setImageResource(optionIcon(MODE_VIDEO))
        soundOnlyImage?.setImageResource(optionIcon(MODE_SOUND_ONLY))
        caImage?.setImageResource(optionIcon(MODE_CA))
    }

    private fun optionIcon(mode: Int) =
        if (chatModeState.modeId == mode) R.drawable.live_chatmode_option_on else R.drawable.live_chatmode_option_off

    fun show() {
        chatDialog.setController(MPView(room.getActivity(), R.layout.live_chatmode_options, ChatModeViewBinder(this)))
        chatDialog.show(room.anchorView!!)
    }

    companion object {
        const val MODE_VIDEO = 1
        const val MODE_SOUND_ONLY = 2
        const val MODE_CA = 3
    }
}
