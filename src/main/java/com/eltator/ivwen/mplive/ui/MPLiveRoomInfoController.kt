package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.atx

/**
 * The live room's information over the video: the anchor's nickname, the room's title and its
 * number, filled in again whenever the room model loads the room.
 */
class MPLiveRoomInfoController(activity: FragmentActivity, val model: MPLiveModel) : ViewController(activity) {

    private lateinit var nickname: TextView
    private lateinit var title: TextView
    private lateinit var roomNumber: TextView

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        val root = LinearLayout(container.context).apply {
            id = R.id.live_room_info_layout
            orientation = LinearLayout.VERTICAL
        }
        nickname = TextView(container.context).also { root.addView(it) }
        title = TextView(container.context).also { root.addView(it) }
        roomNumber = TextView(container.context).also { root.addView(it) }
        setRootView(root)
        bind()
        return root
    }

    private fun bind() {
        nickname.text = atx.a(model.anchorInfo(), "nickname", true)
        title.text = atx.a(model.liveInfo(), "title", true)
        roomNumber.text = "房间号：${atx.a(model.getRoomInfo(), "room_number", true)}"
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        model.addOnPropertyChangedListener(this)
    }

    override fun doUpdate(sender: Any?, propertyName: String?) {
        when (propertyName) {
            "MPLiveModel:event:load", "MPLiveModel:event:joinRoomStream" -> bind()
        }
    }

    override fun onHostDestroy(host: Activity) {
        model.removeOnPropertyChangedListener(this)
        super.onHostDestroy(host)
    }
}
