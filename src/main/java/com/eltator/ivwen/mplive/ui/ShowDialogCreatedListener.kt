package com.eltator.ivwen.mplive.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.mpui.meipianDialog.MPCustomDialog

/** The 下麦 confirmation: its confirm button takes the viewer off the mic, cancel keeps them on. */
internal class ShowDialogCreatedListener(private val binder: ChatModeViewBinder) : MPCustomDialog.OnDialogCreatedListener {
    override fun onCreated(dialog: MPCustomDialog, rootView: View) {
        rootView.findViewById<TextView>(R.id.v_title).text = "确定下麦吗？"
        rootView.findViewById<View>(R.id.v_confirm).setOnClickListener {
            dialog.dismiss()
            binder.fragment.liveState.liveModel.onExitChat(JSONObject())
        }
        rootView.findViewById<View>(R.id.v_cancel).setOnClickListener { dialog.dismiss() }
    }
}
