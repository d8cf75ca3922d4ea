package com.eltator.ivwen.mplive.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.net.ErrorToast

/**
 * Binds the anchor's room settings (live_room_settings): the title, the place, the beauty sheet,
 * the agreement and the start button, which opens the live with the title once the agreement is
 * ticked.
 */
class RoomSettingsBinder(private val controller: RoomSettingsController) : (MPView) -> Unit {
    override fun invoke(view: MPView) {
        val model = controller.model
        controller.infoLayout = view.findViewById(R.id.live_room_settings_info)!!
        controller.infoAgreement = view.findViewById(R.id.live_room_settings_agreement)!!
        val title = view.findViewById<EditText>(R.id.live_room_settings_title)!!
        title.hint = controller.buildRoomTitle("给直播写个标题")
        val location = view.findViewById<TextView>(R.id.live_room_settings_location_txt)!!
        location.text = model.getLocationInfo().getString("city") ?: ""
        view.findViewById<View>(R.id.live_room_settings_beauty)!!.setOnClickListener { controller.showEffectInfo() }
        view.findViewById<View>(R.id.live_room_settings_start)!!.setOnClickListener {
            if (!controller.infoAgreement.isChecked) {
                ErrorToast.showToastMessage("请先同意直播协议")
                return@setOnClickListener
            }
            model.updatePublishInfo(JSONObject().apply { put("title", title.text.toString()) })
            model.startPublish()
        }
        view.doUpdate { _, propertyName ->
            if (propertyName == "fragment:location:update") location.text = model.getLocationInfo().getString("city") ?: ""
        }
    }
}
