package com.eltator.mpnotice.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

/** A notice row of the first notices tab: its icon and title; a tap opens it, a long press offers to delete it. */
internal class ItemViewCreator(private val setup: MainContentSetup, private val layout: MPLayout) : () -> ViewController {
    override fun invoke(): ViewController = MPView(layout.context, R.layout.notice_home_ui_item_channel) {
        onPropertyChanged { view, sender, _ ->
            val json = sender as JSONObject
            view.bindView(R.id.notice_home_ui_item_face, MessageAvatarBinder(json))
            view.bindView<TextView>(R.id.notice_home_ui_item_title) { text = json.getString("title") }
            view.onClick(ItemClickListener(setup.controller, view, json))
            view.bindLongClick(DeleteMenuLambda(setup.controller, view, json))
        }
    }
}
