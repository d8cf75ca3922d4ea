package com.eltator.ivwen.mplive.ui

import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * The anchor's beauty sheet: three sliders for the first three keys of the effect settings'
 * "美颜" node; a move by the user goes to the room model as an effect ("MPLiveModel:event:effect"),
 * which the pusher's effect handler applies.
 */
class BeautyEffectTask(activity: FragmentActivity, val model: MPLiveModel) : MPView(activity, R.layout.live_effect_beauty_face, {
    val node = model.getLiveConfig().getJSONObject("settings")?.getJSONObject("effect_sdk")?.getJSONArray("compose_node")
        ?.filterIsInstance<JSONObject>()?.firstOrNull { it.getString("name") == "美颜" }
    val keys = node?.getJSONArray("keys")?.filterIsInstance<JSONObject>() ?: emptyList()
    listOf(R.id.live_effect_beauty_face_value, R.id.live_effect_beauty_face_mb_value, R.id.live_effect_beauty_face_rh_value)
        .forEachIndexed { index, id ->
            val key = keys.getOrNull(index)
            bindView<SeekBar>(id) {
                isEnabled = key != null
                progress = ((key?.getFloatValue("value") ?: 0f) * 100).toInt()
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(bar: SeekBar, value: Int, fromUser: Boolean) {
                        if (!fromUser || key == null) return
                        model.sendEvent("MPLiveModel:event:effect", JSONObject().apply {
                            put("type", "美颜")
                            put("action", key.getString("name"))
                            put("value", value)
                        })
                    }

                    override fun onStartTrackingTouch(bar: SeekBar) {}
                    override fun onStopTrackingTouch(bar: SeekBar) {}
                })
            }
        }
})
