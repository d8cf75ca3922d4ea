/*
 * Wires up the chat-mode option panel when applied to an MPView. It hands three option images to
 * the fragment, calls refreshChatModeOptions, gives each option row a listener that holds this
 * binder, and sets up the action button. That button's style, label and click action depend on the
 * chat_request and chat_response entries in the live model's params.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.ImageView
import android.widget.TextView
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpwidgets.MPButtonTypes
import com.eltator.mpui.mpwidgets.MPInflaterFactory

/**
 * Each option listener and the dialog-created listener receive this binder, so they can reach the
 * fragment through the fragment property.
 */
internal class ChatModeViewBinder(val fragment: LiveChatModeFragment) : (MPView) -> Unit {

    override fun invoke(mpView: MPView) {
        with(mpView) {
            // Each findView result is force-unwrapped and cast, so a layout that lacks one of
            // these ids, or uses another view type for it, throws during binding.
            fragment.bindVideoImage(findView(R.id.live_chatmode_options_video_img)!! as ImageView)
            fragment.bindSoundOnlyImage(findView(R.id.live_chatmode_options_soundonly_img)!! as ImageView)
            fragment.bindCaImage(findView(R.id.live_chatmode_options_ca_img)!! as ImageView)
            // This runs only after all three images have been handed to the fragment.
            fragment.refreshChatModeOptions()

            setClickListener(R.id.live_chatmode_options_video, ChatModeVideoListener(this@ChatModeViewBinder))
            setClickListener(R.id.live_chatmode_options_soundonly, ChatModeSoundOnlyListener(this@ChatModeViewBinder))
            setClickListener(R.id.live_chatmode_options_ca, ChatModeCaListener(this@ChatModeViewBinder))

            setClickListener(R.id.live_chatmode_do) { button ->
                val buttonText = if (fragment.liveState.liveModel.params.containsKey("chat_request")) {
                    if (fragment.liveState.liveModel.params.getBooleanValue("chat_response")) {
                        //下麦按钮
                        MPInflaterFactory
                                .addMPButtonTypeForView(
                                        button,
                                        MPButtonTypes.STANDARD,
                                        hostActivity,
                                        false
                                )
                        // The chat dialog is dismissed before a cancelable live_dialog_normal
                        // dialog is shown under the tag live_dialog. Touching outside does not
                        // close it, and ShowDialogCreatedListener fills in its content.
                        button.setOnClickListener {
                            fragment.chatDialog.dismiss()
                            MPCustomDialog
                                    .Builder()
                                    .setCancelable2(true)
                                    .setCanceledOnTouchOutside(false)
                                    .setResourceId(R.layout.live_dialog_normal)
                                    .setCreatedListener(ShowDialogCreatedListener(this@ChatModeViewBinder))
                                    .build()
                                    .show(hostActivity.supportFragmentManager, "live_dialog")
                        }
                        "下麦"
                    } else {
                        //连麦按钮
                        MPInflaterFactory
                                .addMPButtonTypeForView(
                                        button,
                                        MPButtonTypes.MAJOR,
                                        hostActivity,
                                        fragment.liveState.streamer?.online ?: false
                                )
                        button.setOnClickListener {
                            fragment.chatDialog.dismiss()
                            // requestChat gets the current modeId and the same online flag that
                            // set the button style.
                            fragment.liveState.liveModel.requestChat(
                                    fragment.chatModeState.modeId,
                                    fragment.liveState.streamer?.online ?: false
                            )
                        }
                        "申请连麦"
                    }
                } else {
                    //连麦按钮
                    MPInflaterFactory
                            .addMPButtonTypeForView(
                                    button,
                                    MPButtonTypes.MAJOR,
                                    hostActivity,
                                    fragment.liveState.streamer?.online ?: false
                            )
                    button.setOnClickListener {
                        fragment.chatDialog.dismiss()
                        fragment.liveState.liveModel.requestChat(
                                fragment.chatModeState.modeId,
                                fragment.liveState.streamer?.online ?: false
                        )
                    }
                    "申请连麦"
                }
                (button as TextView).text = buttonText
            }
        }
    }
}
