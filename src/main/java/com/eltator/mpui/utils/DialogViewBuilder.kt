package com.eltator.mpui.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.eltator.mpui.R

/** Builds the content view of the app's plain dialogs: a title over a message. */
object DialogViewBuilder {

    @JvmStatic
    fun createView(title: String?, message: String?, context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.mp_dialog_style1_1, null)
        view.findViewById<TextView>(R.id.v_title).text = title
        view.findViewById<TextView>(R.id.v_content).text = message
        return view
    }
}
